/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.graph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The drawing of a process: where each activity and transition stands, and the colours and links used. */
public class Palette {

	public int START_X = 20;
	public int START_Y = 20;
	public int ACTIVITY_WIDTH = 120;
	public int ACTIVITY_HEIGHT = 45;
	public int H_GAP = 60;
	public int V_GAP = 40;
	public String ACTIVITY_COMPLETE_COLOR = "#d9d9d9";
	public String ACTIVITY_ACTIVE_COLOR = "#c6efce";
	public String ACTIVITY_SUSPEND_COLOR = "#ffeb9c";
	public String ACTIVITY_BEREJECT_COLOR = "#ffc7ce";
	public String ACTIVITY_SUSPEND_TERMINATE = "#bfbfbf";
	public String ACTIVITY_CANCEL_COLOR;
	public String ACTIVITY_SUBFLOW_URL;
	public String ACTIVITY_SUBFLOW_URL_TARGET = "_blank";
	public String ACTIVITY_SUBFLOW_TEXT_PRE_TAG = "[";
	public String ACTIVITY_SUBFLOW_TEXT_AFT_TAG = "]";
	public String ACTIVITY_PARENTFLOW_URL;
	public String ACTIVITY_PARENTFLOW_URL_TARGET = "_blank";
	public String ACTIVITY_PARENTFLOW_TEXT_PRE_TAG = "[";
	public String ACTIVITY_PARENTFLOW_TEXT_AFT_TAG = "]";

	private final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
	private final List<Transition> transitions = new ArrayList<Transition>();

	/** Places the activity in column x, row y; placing it again moves it. */
	public void formatActivity(Activity activity, int x, int y) {
		activity.place(this, x, y);
		activities.put(activity.getNode().getId(), activity);
	}

	/** Places the transition between its two activities, which must be placed already. */
	public void formatTransition(Transition transition) {
		transition.place(getActivityById(transition.getFromId()), getActivityById(transition.getToId()), this);
		transitions.add(transition);
	}

	public Activity getActivityById(String id) {
		return activities.get(id);
	}

	public List<Activity> getActivities() {
		return new ArrayList<Activity>(activities.values());
	}

	public List<Transition> getTransitions() {
		return transitions;
	}
}

/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi.define;

import java.util.ArrayList;
import java.util.List;

/** A process definition: its activities and transitions. */
public class Process {

	private final String id;
	private final String version;
	private final List<Activity> activities = new ArrayList<Activity>();
	private final List<Transition> transitions = new ArrayList<Transition>();

	public Process(String id, String version) {
		this.id = id;
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public List<Transition> getTransitions() {
		return transitions;
	}

	public Activity getActivity(String activityId) throws WFDefineException {
		for (Activity activity : activities) {
			if (activity.getId().equals(activityId)) {
				return activity;
			}
		}
		throw new WFDefineException("no activity " + activityId + " in process " + id);
	}

	public Activity getStartActivity() throws WFDefineException {
		for (Activity activity : activities) {
			if (WFDefineConstant.ACTIVITY_TYPE_START.getValue().equals(activity.getType())) {
				return activity;
			}
		}
		throw new WFDefineException("process " + id + " has no start activity");
	}
}

/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.graph.stat;

import ces.workflow.core.WorkflowContext;
import ces.workflow.core.engine.runtime.WFProcessInstance;
import ces.workflow.graph.Activity;
import ces.workflow.graph.Palette;
import ces.workflow.graph.Transition;
import ces.workflow.wapi.ActivityInstance;
import ces.workflow.wapi.ProcessInstance;
import ces.workflow.wapi.WFException;
import ces.workflow.wapi.Workitem;
import ces.workflow.wapi.define.Process;
import ces.workflow.wapi.status.WFStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The state of a process instance over its definition: a node per activity and a line per transition. */
public class ProcessTrack {

	private WFProcessInstance processInstance;
	private Process process;
	private final Map<String, ActivityNode> nodes = new LinkedHashMap<String, ActivityNode>();
	private TransitionLine[] transitionLines = new TransitionLine[0];

	public ProcessTrack() {
	}

	/** showCancel: whether cancelled activity instances and workitems are shown. */
	public ProcessTrack(long processInstanceId, boolean showCancel) throws WFException {
		List<WFProcessInstance> list = WorkflowContext.query(WFProcessInstance.class, "SELECT * FROM WF_PROCESS_INSTANCE WHERE ID = ?", processInstanceId);
		if (list.isEmpty()) {
			throw new WFException("no process instance " + processInstanceId);
		}
		processInstance = list.get(0);
		process = WorkflowContext.getDefineServiceInstance().getProcess(processInstance.getPackageId(), processInstance.getProcessId());
		for (ces.workflow.wapi.define.Activity activity : process.getActivities()) {
			nodes.put(activity.getId(), new ActivityNode(this, activity));
		}
		for (ActivityInstance ai : WorkflowContext.query(ActivityInstance.class,
				"SELECT * FROM WF_ACTIVITY_INSTANCE WHERE PROCESS_INSTANCE_ID = ? AND (STATUS <> ? OR ?) ORDER BY ID", processInstanceId,
				WFStatus.ACTIVITY_INSTANCE_CANCELED.getValue(), showCancel)) {
			ActivityNode node = nodes.get(ai.getActivityId());
			node.setCurrentActivity(ai);
			List<WorkitemNode> workitems = new ArrayList<WorkitemNode>();
			for (Workitem w : WorkflowContext.query(Workitem.class, "SELECT * FROM WF_WORKITEM WHERE ACTIVITY_INSTANCE_ID = ? AND (STATUS <> ? OR ?) ORDER BY ID",
					ai.getId(), WFStatus.WORKITEM_CANCELED.getValue(), showCancel)) {
				workitems.add(new WorkitemNode(w));
			}
			node.setWorkitemNodes(workitems.toArray(new WorkitemNode[workitems.size()]));
		}
		List<TransitionLine> lines = new ArrayList<TransitionLine>();
		for (ces.workflow.wapi.define.Transition t : process.getTransitions()) {
			nodes.get(t.getFrom()).getNextNodes().add(nodes.get(t.getTo()));
			TransitionLine line = new TransitionLine();
			line.setFromId(t.getFrom());
			line.setToId(t.getTo());
			ActivityInstance target = nodes.get(t.getTo()).getCurrentActivity();
			line.setStatus(target != null && target.getStatus() == WFStatus.ACTIVITY_INSTANCE_CANCELED.getValue() ? WFStatus.SIGNAL_CANCELED.getValue()
					: WFStatus.SIGNAL_NORMAL.getValue());
			lines.add(line);
		}
		transitionLines = lines.toArray(new TransitionLine[lines.size()]);
	}

	public ActivityNode getFirstActivity() {
		try {
			return nodes.get(process.getStartActivity().getId());
		} catch (WFException e) {
			throw new IllegalStateException(e);
		}
	}

	public TransitionLine[] getTransitionLines() {
		return transitionLines;
	}

	public ProcessInstance getProcessInstance() {
		return processInstance;
	}

	public String getPackageId() {
		return processInstance.getPackageId();
	}

	public String getPackageVersion() {
		return processInstance.getPackageVersion();
	}

	public String getProcessId() {
		return processInstance.getProcessId();
	}

	/** The engine's own drawing: the activities in a row, in definition order, in VML. */
	public String getVML() {
		Palette palette = new Palette();
		StringBuilder sb = new StringBuilder();
		int x = 0;
		for (ActivityNode node : nodes.values()) {
			palette.formatActivity(new Activity(node), x++, 0);
		}
		for (TransitionLine line : transitionLines) {
			Transition transition = new Transition();
			transition.setFromId(line.getFromId());
			transition.setToId(line.getToId());
			palette.formatTransition(transition);
		}
		for (Activity activity : palette.getActivities()) {
			sb.append(activity.getCode());
		}
		for (Transition transition : palette.getTransitions()) {
			sb.append(transition.getCode());
		}
		return sb.toString();
	}
}

/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.core.engine.runtime;

import ces.workflow.core.WorkflowContext;
import ces.workflow.wapi.AttributeInstance;
import ces.workflow.wapi.WFException;
import ces.workflow.wapi.define.Activity;
import ces.workflow.wapi.define.Process;
import ces.workflow.wapi.define.Transition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The routes of a process instance: which activities follow an activity, given the instance's data values. */
public class RouteCacheGraph {

	protected final Process process;
	protected final long processInstanceId;

	public RouteCacheGraph(String packageId, String packageVersion, String processId, long processInstanceId, boolean reload) throws WFException {
		this.process = WorkflowContext.getDefineServiceInstance().getProcess(packageId, processId);
		this.processInstanceId = processInstanceId;
	}

	/** The data values the conditions read: those stored for the instance. */
	protected List<AttributeInstance> getAttributeByProcessInstance() throws WFException {
		return WorkflowContext.query(AttributeInstance.class, "SELECT NAME, VALUE FROM WF_ATTRIBUTE WHERE PROCESS_INSTANCE_ID = ?", processInstanceId);
	}

	/** The targets of the transitions out of activityId whose condition holds. */
	public List<Activity> getNextActivities(String activityId) throws WFException {
		Map<String, Object> values = new HashMap<String, Object>();
		List<AttributeInstance> attributes = getAttributeByProcessInstance();
		for (AttributeInstance attribute : attributes == null ? new ArrayList<AttributeInstance>() : attributes) {
			values.put(attribute.getName(), attribute.getValue());
		}
		List<Activity> next = new ArrayList<Activity>();
		for (Transition transition : process.getTransitions()) {
			if (transition.getFrom().equals(activityId) && holds(transition, values)) {
				next.add(process.getActivity(transition.getTo()));
			}
		}
		return next;
	}

	/** No attribute: always; else the value compared with the transition's, as numbers when both are. */
	static boolean holds(Transition transition, Map<String, Object> values) {
		if (transition.getAttribute() == null) {
			return true;
		}
		Object value = values.get(transition.getAttribute());
		if (value == null) {
			return false;
		}
		int cmp;
		try {
			cmp = new BigDecimal(value.toString()).compareTo(new BigDecimal(transition.getValue()));
		} catch (NumberFormatException e) {
			cmp = value.toString().compareTo(transition.getValue());
		}
		String op = transition.getOperator();
		return "gt".equals(op) ? cmp > 0 : "lt".equals(op) ? cmp < 0 : "ne".equals(op) ? cmp != 0 : cmp == 0;
	}
}

/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi;

import ces.workflow.core.WorkflowContext;
import ces.workflow.core.engine.runtime.WFProcessInstance;

import java.util.ArrayList;
import java.util.List;

/** What one user does with the engine. */
public class ClientAPI {

	private final String userId;

	ClientAPI(String userId) {
		this.userId = userId;
	}

	/** The processes (table m) in which userId passed copies on (table s), within the filter. */
	public ProcessInstance[] getChuanChuProcessList(String userId, WFFilter filter) throws WFException {
		List<Object> values = new ArrayList<Object>();
		values.add(userId);
		String sql = "SELECT DISTINCT m.* FROM WF_PROCESS_INSTANCE m JOIN WF_WORKITEM s ON s.PROCESS_INSTANCE_ID = m.ID WHERE s.COPY AND s.FROM_USER_ID = ?"
				+ filter.toSql(values);
		List<WFProcessInstance> list = WorkflowContext.query(WFProcessInstance.class, sql, values.toArray());
		return list.toArray(new ProcessInstance[list.size()]);
	}
}

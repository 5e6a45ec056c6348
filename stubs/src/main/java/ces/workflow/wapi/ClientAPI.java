/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi;

import ces.workflow.core.WorkflowContext;
import ces.workflow.core.engine.runtime.RouteCacheGraph;
import ces.workflow.core.engine.runtime.WFProcessInstance;
import ces.workflow.wapi.define.Activity;
import ces.workflow.wapi.define.Process;
import ces.workflow.wapi.define.WFDefineConstant;
import ces.workflow.wapi.status.WFStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What one user does with the engine: start processes, work on workitems (sign for, complete, send back, take back,
 * pass on, copy to read), run the instances, and read what waits for the user. Every change is written to the
 * instance's action log.
 */
public class ClientAPI {

	private static final int WAITING = WFStatus.WORKITEM_INITIALIZED.getValue();
	private static final int SIGNED = WFStatus.WORKITEM_RUNNING.getValue();
	private static final int DONE = WFStatus.WORKITEM_COMPLETED.getValue();
	private static final int CANCELED = WFStatus.WORKITEM_CANCELED.getValue();
	private static final int RUNNING = WFStatus.PROCESS_INSTANCE_RUNNING.getValue();

	private final String userId;

	ClientAPI(String userId) {
		this.userId = userId;
	}

	/** Starts the process; the activities after its start get workitems for userIds, or for the starter. */
	public long startProcess(String packageId, String processId, String[] userIds, List<AttributeInstance> attributes, String note) throws WFException {
		Process definition = WorkflowContext.getDefineServiceInstance().getProcess(packageId, processId);
		long id = WorkflowContext.update("INSERT INTO WF_PROCESS_INSTANCE(PACKAGE_ID, PACKAGE_VERSION, PROCESS_ID, PARENT_PROCESS_INSTANCE_ID, STARTER_ID, STATUS, CREATED_TIME) VALUES (?, ?, ?, 0, ?, ?, ?)",
				packageId, definition.getVersion(), processId, userId, RUNNING, new Date());
		setAttributes(id, attributes);
		WFProcessInstance process = getProcessInstance(id);
		String start = definition.getStartActivity().getId();
		WorkflowContext.update("INSERT INTO WF_ACTIVITY_INSTANCE(PROCESS_INSTANCE_ID, ACTIVITY_ID, STATUS, CREATED_TIME, COMPLETED_TIME) VALUES (?, ?, ?, ?, ?)", id, start,
				WFStatus.ACTIVITY_INSTANCE_COMPLETED.getValue(), new Date(), new Date());
		log(id, start, "启动", note);
		route(process, start, userIds);
		return id;
	}

	/** Completes the user's open workitem; the process goes on along the transitions whose condition holds. */
	public void completeWorkitem(long workitemId, String[] userIds, List<AttributeInstance> attributes, String note) throws WFException {
		Workitem w = ownWorkitem(workitemId, false);
		setAttributes(w.getProcessInstanceId(), attributes);
		WorkflowContext.update("UPDATE WF_WORKITEM SET STATUS = ?, COMPLETED_TIME = ? WHERE ID = ?", DONE, new Date(), workitemId);
		WorkflowContext.update("UPDATE WF_WORKITEM SET STATUS = ? WHERE ACTIVITY_INSTANCE_ID = ? AND NOT COPY AND STATUS IN (?, ?)", CANCELED,
				w.getActivityInstanceId(), WAITING, SIGNED);
		WorkflowContext.update("UPDATE WF_ACTIVITY_INSTANCE SET STATUS = ?, COMPLETED_TIME = ? WHERE ID = ?", WFStatus.ACTIVITY_INSTANCE_COMPLETED.getValue(),
				new Date(), w.getActivityInstanceId());
		log(w.getProcessInstanceId(), w.getActivityId(), "完成", note);
		route(getProcessInstance(w.getProcessInstanceId()), w.getActivityId(), userIds);
	}

	/** Completes the activity instance through the user's open workitem in it; answers the process instance. */
	public long completeActivity(long activityInstanceId, String[] userIds, List<AttributeInstance> attributes, String note) throws WFException {
		List<Long> ids = WorkflowContext.query(Long.class, "SELECT ID FROM WF_WORKITEM WHERE ACTIVITY_INSTANCE_ID = ? AND OWNER_ID = ? AND NOT COPY AND STATUS IN (?, ?)",
				activityInstanceId, userId, WAITING, SIGNED);
		if (ids.isEmpty()) {
			throw new WFException("no open workitem of " + userId + " in activity instance " + activityInstanceId);
		}
		completeWorkitem(ids.get(0), userIds, attributes, note);
		return workitem(ids.get(0)).getProcessInstanceId();
	}

	/** Signs for a waiting workitem. */
	public void checkOut(long workitemId) throws WFException {
		Workitem w = ownWorkitem(workitemId, false);
		if (w.getStatus() != WAITING) {
			throw new WFException("workitem " + workitemId + " is signed for already");
		}
		WorkflowContext.update("UPDATE WF_WORKITEM SET STATUS = ? WHERE ID = ?", SIGNED, workitemId);
		WorkflowContext.update("UPDATE WF_ACTIVITY_INSTANCE SET STATUS = ? WHERE ID = ?", WFStatus.ACTIVITY_INSTANCE_RUNNING.getValue(), w.getActivityInstanceId());
		log(w.getProcessInstanceId(), w.getActivityId(), "签收", null);
	}

	/** Sends the workitem back to the activity completed last before it, to the user who completed it. */
	public void untread(long workitemId, String note) throws WFException {
		Workitem w = ownWorkitem(workitemId, false);
		List<Workitem> before = WorkflowContext.query(Workitem.class,
				"SELECT * FROM WF_WORKITEM WHERE PROCESS_INSTANCE_ID = ? AND STATUS = ? AND NOT COPY AND ACTIVITY_INSTANCE_ID < ? ORDER BY COMPLETED_TIME DESC, ID DESC",
				w.getProcessInstanceId(), DONE, w.getActivityInstanceId());
		if (before.isEmpty()) {
			throw new WFException("workitem " + workitemId + " has no activity before it");
		}
		WorkflowContext.update("UPDATE WF_WORKITEM SET STATUS = ? WHERE ACTIVITY_INSTANCE_ID = ? AND STATUS IN (?, ?)", WFStatus.WORKITEM_REJECTED.getValue(),
				w.getActivityInstanceId(), WAITING, SIGNED);
		WorkflowContext.update("UPDATE WF_ACTIVITY_INSTANCE SET STATUS = ? WHERE ID = ?", WFStatus.ACTIVITY_INSTANCE_REJECTED.getValue(), w.getActivityInstanceId());
		WFProcessInstance process = getProcessInstance(w.getProcessInstanceId());
		enter(process, activity(process, before.get(0).getActivityId()), new String[] { before.get(0).getOwnerId() });
		log(w.getProcessInstanceId(), w.getActivityId(), "退回", note);
	}

	/** Takes back what the user sent on with the workitem completed last in its instance, while nobody has signed for it. */
	public void recall(long workitemId) throws WFException {
		Workitem w = workitem(workitemId);
		List<Long> last = WorkflowContext.query(Long.class, "SELECT ID FROM WF_WORKITEM WHERE PROCESS_INSTANCE_ID = ? AND STATUS = ? AND NOT COPY ORDER BY COMPLETED_TIME DESC, ID DESC",
				w.getProcessInstanceId(), DONE);
		if (!userId.equals(w.getOwnerId()) || last.isEmpty() || last.get(0) != workitemId) {
			throw new WFException("workitem " + workitemId + " is not the last workitem " + userId + " completed in its instance");
		}
		List<Long> next = WorkflowContext.query(Long.class, "SELECT ID FROM WF_ACTIVITY_INSTANCE WHERE PROCESS_INSTANCE_ID = ? AND ID > ? AND STATUS = ?",
				w.getProcessInstanceId(), w.getActivityInstanceId(), WFStatus.ACTIVITY_INSTANCE_INITIALIZED.getValue());
		if (next.isEmpty()) {
			throw new WFException("nothing to take back: the next step is signed for or done");
		}
		for (Long id : next) {
			WorkflowContext.update("UPDATE WF_WORKITEM SET STATUS = ? WHERE ACTIVITY_INSTANCE_ID = ? AND STATUS = ?", CANCELED, id, WAITING);
			WorkflowContext.update("UPDATE WF_ACTIVITY_INSTANCE SET STATUS = ? WHERE ID = ?", WFStatus.ACTIVITY_INSTANCE_CANCELED.getValue(), id);
		}
		WFProcessInstance process = getProcessInstance(w.getProcessInstanceId());
		enter(process, activity(process, w.getActivityId()), new String[] { userId });
		log(w.getProcessInstanceId(), w.getActivityId(), "收回", null);
	}

	/** Passes the user's open workitem to the first of userIds. */
	public void reassign(long workitemId, String[] userIds) throws WFException {
		Workitem w = ownWorkitem(workitemId, false);
		WorkflowContext.update("UPDATE WF_WORKITEM SET OWNER_ID = ?, FROM_USER_ID = ?, STATUS = ? WHERE ID = ?", users(userIds)[0], userId, WAITING, workitemId);
		log(w.getProcessInstanceId(), w.getActivityId(), "转办", null);
	}

	/** Gives each of userIds a copy of the workitem to read. */
	public void deliver(long workitemId, String[] userIds) throws WFException {
		Workitem w = ownWorkitem(workitemId, true);
		for (String to : users(userIds)) {
			insertWorkitem(w.getProcessInstanceId(), w.getActivityInstanceId(), w.getActivityId(), w.getPackageId(), w.getProcessId(), to, true, w.getSummary());
		}
		log(w.getProcessInstanceId(), w.getActivityId(), "传阅", null);
	}

	/** Takes back the unread copies the user gave in the workitem's instance. */
	public void cancelLend(long workitemId) throws WFException {
		Workitem w = workitem(workitemId);
		WorkflowContext.update("UPDATE WF_WORKITEM SET STATUS = ? WHERE PROCESS_INSTANCE_ID = ? AND COPY AND FROM_USER_ID = ? AND STATUS = ?", CANCELED,
				w.getProcessInstanceId(), userId, WAITING);
		log(w.getProcessInstanceId(), w.getActivityId(), "收回传阅", null);
	}

	/** Takes back the unread copies the user gave to userIds in the workitem's instance. */
	public void cancelLendByToUser(long workitemId, String[] userIds) throws WFException {
		Workitem w = workitem(workitemId);
		for (String to : users(userIds)) {
			WorkflowContext.update("UPDATE WF_WORKITEM SET STATUS = ? WHERE PROCESS_INSTANCE_ID = ? AND COPY AND FROM_USER_ID = ? AND OWNER_ID = ? AND STATUS = ?",
					CANCELED, w.getProcessInstanceId(), userId, to, WAITING);
		}
		log(w.getProcessInstanceId(), w.getActivityId(), "收回传阅", null);
	}

	public void suspend(long processInstanceId) throws WFException {
		setProcessStatus(processInstanceId, RUNNING, WFStatus.PROCESS_INSTANCE_SUSPENDED.getValue(), "挂起");
	}

	public void resume(long processInstanceId) throws WFException {
		setProcessStatus(processInstanceId, WFStatus.PROCESS_INSTANCE_SUSPENDED.getValue(), RUNNING, "恢复");
	}

	/** Ends the instance; its open workitems are cancelled. */
	public void abort(long processInstanceId) throws WFException {
		int status = getProcessInstance(processInstanceId).getStatus();
		setProcessStatus(processInstanceId, status == RUNNING ? RUNNING : WFStatus.PROCESS_INSTANCE_SUSPENDED.getValue(),
				WFStatus.PROCESS_INSTANCE_ABORTED.getValue(), "终止");
		WorkflowContext.update("UPDATE WF_WORKITEM SET STATUS = ? WHERE PROCESS_INSTANCE_ID = ? AND STATUS IN (?, ?)", CANCELED, processInstanceId, WAITING, SIGNED);
	}

	/** Removes the instance and all it holds. */
	public void delete(long processInstanceId) throws WFException {
		getProcessInstance(processInstanceId);
		for (String table : new String[] { "WF_WORKITEM", "WF_ACTIVITY_INSTANCE", "WF_ACTION_LOG", "WF_ATTRIBUTE" }) {
			WorkflowContext.update("DELETE FROM " + table + " WHERE PROCESS_INSTANCE_ID = ?", processInstanceId);
		}
		WorkflowContext.update("DELETE FROM WF_PROCESS_INSTANCE WHERE ID = ?", processInstanceId);
	}

	/** Urges the instance on: a line in its log. */
	public void hasten(long processInstanceId, String note) throws WFException {
		getProcessInstance(processInstanceId);
		log(processInstanceId, null, "催办", note);
	}

	public void hastenWorkitem(long workitemId, String note) throws WFException {
		Workitem w = workitem(workitemId);
		log(w.getProcessInstanceId(), w.getActivityId(), "催办", note);
	}

	/** Keeps the data values the transition conditions read. */
	public void setAttributes(long processInstanceId, List<AttributeInstance> attributes) throws WFException {
		for (AttributeInstance attribute : attributes == null ? new ArrayList<AttributeInstance>() : attributes) {
			WorkflowContext.update("DELETE FROM WF_ATTRIBUTE WHERE PROCESS_INSTANCE_ID = ? AND NAME = ?", processInstanceId, attribute.getName());
			WorkflowContext.update("INSERT INTO WF_ATTRIBUTE(PROCESS_INSTANCE_ID, NAME, VALUE) VALUES (?, ?, ?)", processInstanceId, attribute.getName(),
					attribute.getValue() == null ? null : attribute.getValue().toString());
		}
	}

	public WFProcessInstance getProcessInstance(long processInstanceId) throws WFException {
		List<WFProcessInstance> list = WorkflowContext.query(WFProcessInstance.class, "SELECT * FROM WF_PROCESS_INSTANCE WHERE ID = ?", processInstanceId);
		if (list.isEmpty()) {
			throw new WFException("no process instance " + processInstanceId);
		}
		return list.get(0);
	}

	/** The workitems of the instance that wait or are signed for, copies included. */
	public List<Workitem> getOpenWorkitems(long processInstanceId) throws WFException {
		return WorkflowContext.query(Workitem.class, "SELECT * FROM WF_WORKITEM WHERE PROCESS_INSTANCE_ID = ? AND STATUS IN (?, ?) ORDER BY ID", processInstanceId,
				WAITING, SIGNED);
	}

	public List<ActionLog> getActionLogs(long processInstanceId) throws WFException {
		return WorkflowContext.query(ActionLog.class, "SELECT * FROM WF_ACTION_LOG WHERE PROCESS_INSTANCE_ID = ? ORDER BY ID", processInstanceId);
	}

	public Workitem getWorkitem(long workitemId) throws WFException {
		return workitem(workitemId);
	}

	/** The running instances with workitems waiting for the user. */
	public List<Long> getRequiredInstanceIds() throws WFException {
		return instancesWithWorkitems(WAITING);
	}

	/** The running instances with workitems the user signed for. */
	public List<Long> getTakenInstanceIds() throws WFException {
		return instancesWithWorkitems(SIGNED);
	}

	/** The running instances the user started. */
	public List<Long> getMakingInstanceIds() throws WFException {
		return WorkflowContext.query(Long.class, "SELECT ID FROM WF_PROCESS_INSTANCE WHERE STARTER_ID = ? AND STATUS = ?", userId, RUNNING);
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

	private List<Long> instancesWithWorkitems(int status) throws WFException {
		return WorkflowContext.query(Long.class, "SELECT DISTINCT w.PROCESS_INSTANCE_ID FROM WF_WORKITEM w JOIN WF_PROCESS_INSTANCE p ON p.ID = w.PROCESS_INSTANCE_ID"
				+ " WHERE w.OWNER_ID = ? AND w.STATUS = ? AND NOT w.COPY AND p.STATUS = ?", userId, status, RUNNING);
	}

	private void route(WFProcessInstance process, String fromActivity, String[] userIds) throws WFException {
		List<Activity> next = new RouteCacheGraph(process.getPackageId(), process.getPackageVersion(), process.getProcessId(), process.getId(), false)
				.getNextActivities(fromActivity);
		if (next.isEmpty()) {
			throw new WFException("no transition out of " + fromActivity + " holds for the data");
		}
		for (Activity activity : next) {
			enter(process, activity, userIds);
		}
	}

	/** A new instance of the activity: the finish ends the process, any other waits for its users. */
	private void enter(WFProcessInstance process, Activity activity, String[] userIds) throws WFException {
		if (WFDefineConstant.ACTIVITY_TYPE_FINISH.getValue().equals(activity.getType())) {
			WorkflowContext.update("INSERT INTO WF_ACTIVITY_INSTANCE(PROCESS_INSTANCE_ID, ACTIVITY_ID, STATUS, CREATED_TIME, COMPLETED_TIME) VALUES (?, ?, ?, ?, ?)",
					process.getId(), activity.getId(), WFStatus.ACTIVITY_INSTANCE_COMPLETED.getValue(), new Date(), new Date());
			WorkflowContext.update("UPDATE WF_PROCESS_INSTANCE SET STATUS = ? WHERE ID = ?", WFStatus.PROCESS_INSTANCE_COMPLETED.getValue(), process.getId());
			return;
		}
		long ai = WorkflowContext.update("INSERT INTO WF_ACTIVITY_INSTANCE(PROCESS_INSTANCE_ID, ACTIVITY_ID, STATUS, CREATED_TIME) VALUES (?, ?, ?, ?)",
				process.getId(), activity.getId(), WFStatus.ACTIVITY_INSTANCE_INITIALIZED.getValue(), new Date());
		for (String owner : userIds == null || userIds.length == 0 ? new String[] { process.getStarterId() } : userIds) {
			insertWorkitem(process.getId(), ai, activity.getId(), process.getPackageId(), process.getProcessId(), owner, false, activity.getName());
		}
	}

	private void insertWorkitem(long process, long ai, String activityId, String packageId, String processId, String owner, boolean copy, String summary)
			throws WFException {
		WorkflowContext.update("INSERT INTO WF_WORKITEM(PROCESS_INSTANCE_ID, ACTIVITY_INSTANCE_ID, ACTIVITY_ID, PACKAGE_ID, PROCESS_ID, OWNER_ID, FROM_USER_ID, STATUS, COPY, SUMMARY, CREATED_TIME)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", process, ai, activityId, packageId, processId, owner, userId, WAITING, copy, summary, new Date());
	}

	private Activity activity(WFProcessInstance process, String activityId) throws WFException {
		return WorkflowContext.getDefineServiceInstance().getActivity(process.getPackageId(), process.getPackageVersion(), process.getProcessId(), activityId);
	}

	private Workitem workitem(long workitemId) throws WFException {
		List<Workitem> list = WorkflowContext.query(Workitem.class, "SELECT * FROM WF_WORKITEM WHERE ID = ?", workitemId);
		if (list.isEmpty()) {
			throw new WFException("no workitem " + workitemId);
		}
		return list.get(0);
	}

	/** The user's open workitem in a running instance; a copy only where copies are allowed. */
	private Workitem ownWorkitem(long workitemId, boolean copyAllowed) throws WFException {
		Workitem w = workitem(workitemId);
		if (!userId.equals(w.getOwnerId()) || (w.getStatus() != WAITING && w.getStatus() != SIGNED) || (w.isCopy() && !copyAllowed)) {
			throw new WFException("workitem " + workitemId + " is no open workitem of " + userId);
		}
		if (getProcessInstance(w.getProcessInstanceId()).getStatus() != RUNNING) {
			throw new WFException("process instance " + w.getProcessInstanceId() + " is not running");
		}
		return w;
	}

	private void setProcessStatus(long processInstanceId, int from, int to, String action) throws WFException {
		if (getProcessInstance(processInstanceId).getStatus() != from) {
			throw new WFException("process instance " + processInstanceId + " cannot " + action);
		}
		WorkflowContext.update("UPDATE WF_PROCESS_INSTANCE SET STATUS = ? WHERE ID = ?", to, processInstanceId);
		log(processInstanceId, null, action, null);
	}

	private static String[] users(String[] userIds) throws WFException {
		if (userIds == null || userIds.length == 0) {
			throw new WFException("no user given");
		}
		return userIds;
	}

	private void log(long processInstanceId, String activityId, String action, String note) throws WFException {
		WorkflowContext.update("INSERT INTO WF_ACTION_LOG(PROCESS_INSTANCE_ID, ACTIVITY_ID, USER_ID, ACTION, NOTE, ACTION_TIME) VALUES (?, ?, ?, ?, ?, ?)",
				processInstanceId, activityId, userId, action, note, new Date());
	}
}

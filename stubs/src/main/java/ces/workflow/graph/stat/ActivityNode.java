/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.graph.stat;

import ces.workflow.wapi.ActivityInstance;
import ces.workflow.wapi.status.WFStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** An activity of a tracked process: its definition, its latest instance and workitems, and the activities after it. */
public class ActivityNode {

	private final ProcessTrack process;
	private final ces.workflow.wapi.define.Activity activity;
	private ActivityInstance currentActivity;
	private WorkitemNode[] workitemNodes = new WorkitemNode[0];
	private final List<ActivityNode> nextNodes = new ArrayList<ActivityNode>();

	public ActivityNode(ProcessTrack process, ces.workflow.wapi.define.Activity activity) {
		this.process = process;
		this.activity = activity;
	}

	public String getId() {
		return activity.getId();
	}

	public String getActivityId() {
		return activity.getId();
	}

	public String getActivityName() {
		return activity.getName();
	}

	public ProcessTrack getProcess() {
		return process;
	}

	public ActivityInstance getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(ActivityInstance currentActivity) {
		this.currentActivity = currentActivity;
	}

	public WorkitemNode[] getWorkitemNodes() {
		return workitemNodes;
	}

	public void setWorkitemNodes(WorkitemNode[] workitemNodes) {
		this.workitemNodes = workitemNodes;
	}

	public List<ActivityNode> getNextNodes() {
		return nextNodes;
	}

	/** The state of the latest instance in words. */
	public String getStatus() {
		if (currentActivity == null) {
			return "未到达";
		}
		int status = currentActivity.getStatus();
		return status == WFStatus.ACTIVITY_INSTANCE_COMPLETED.getValue() ? "已完成" : status == WFStatus.ACTIVITY_INSTANCE_RUNNING.getValue() ? "正在处理"
				: status == WFStatus.ACTIVITY_INSTANCE_INITIALIZED.getValue() ? "待处理" : status == WFStatus.ACTIVITY_INSTANCE_CANCELED.getValue() ? "已取消"
						: "被退回";
	}

	public Date getCreateTime() {
		return currentActivity == null ? null : currentActivity.getCreatedTime();
	}

	public Date getCompleteTime() {
		return currentActivity == null ? null : currentActivity.getCompletedTime();
	}
}

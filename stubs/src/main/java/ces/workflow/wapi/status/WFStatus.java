/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi.status;

/** States of process instances, activity instances, workitems and transitions. */
public enum WFStatus {
	PROCESS_INSTANCE_RUNNING(1), PROCESS_INSTANCE_SUSPENDED(2), PROCESS_INSTANCE_COMPLETED(3), PROCESS_INSTANCE_ABORTED(4),
	ACTIVITY_INSTANCE_INITIALIZED(11), ACTIVITY_INSTANCE_RUNNING(12), ACTIVITY_INSTANCE_SUSPENDED(13), ACTIVITY_INSTANCE_COMPLETED(14),
	ACTIVITY_INSTANCE_CANCELED(15), ACTIVITY_INSTANCE_REJECTED(16),
	WORKITEM_BEFOREINIT(20), WORKITEM_INITIALIZED(21), WORKITEM_RUNNING(22), WORKITEM_SUSPENDED(23), WORKITEM_COMPLETED(24),
	WORKITEM_CANCELED(25), WORKITEM_REJECTED(26),
	SIGNAL_NORMAL(31), SIGNAL_CANCELED(32);

	private final int value;

	WFStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

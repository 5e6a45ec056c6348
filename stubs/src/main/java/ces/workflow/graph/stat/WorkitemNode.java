/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.graph.stat;

import ces.workflow.wapi.Workitem;

/** A workitem of a tracked activity: its state and who works on it. */
public class WorkitemNode {

	private final Workitem currentWorkitem;

	public WorkitemNode(Workitem currentWorkitem) {
		this.currentWorkitem = currentWorkitem;
	}

	public Workitem getCurrentWorkitem() {
		return currentWorkitem;
	}

	public int getStatus() {
		return currentWorkitem.getStatus();
	}

	public String getOperate() {
		return currentWorkitem.getOwnerId();
	}
}

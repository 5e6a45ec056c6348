/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi.define;

/** Values of the type and implementation attributes of activities in a process definition. */
public enum WFDefineConstant {
	ACTIVITY_TYPE_START("start"), ACTIVITY_TYPE_FINISH("finish"), ACTIVITY_TYPE_MANUAL("manual"), ACTIVITY_IMPLEMENT_SUBFLOW("subflow");

	private final String value;

	WFDefineConstant(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi;

public class WFException extends Exception {

	private static final long serialVersionUID = 1L;

	public WFException(String message) {
		super(message);
	}

	public WFException(String message, Throwable cause) {
		super(message, cause);
	}
}

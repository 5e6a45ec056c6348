/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi.define;

import ces.workflow.wapi.WFException;

public class WFDefineException extends WFException {

	private static final long serialVersionUID = 1L;

	public WFDefineException(String message) {
		super(message);
	}
}

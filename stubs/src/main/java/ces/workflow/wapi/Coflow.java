/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi;

/** Entry point of the engine's client API. */
public class Coflow {

	/** The client API acting as the given user. */
	public static ClientAPI getClientAPI(String userId) throws WFException {
		if (userId == null) {
			throw new WFException("no user");
		}
		return new ClientAPI(userId);
	}
}

/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.util;

import java.sql.Connection;

/** Gives the engine its database connections. */
public interface WFConnectionPool {

	Connection getConnection();
}

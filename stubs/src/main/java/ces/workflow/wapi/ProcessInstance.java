/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi;

/** A running (or ended) process. */
public interface ProcessInstance {

	long getId();

	String getPackageId();

	String getPackageVersion();

	String getProcessId();

	long getParentProcessInstanceId();

	String getStarterId();

	int getStatus();
}

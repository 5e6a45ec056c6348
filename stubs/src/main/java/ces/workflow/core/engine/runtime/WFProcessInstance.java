/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.core.engine.runtime;

import ces.workflow.wapi.ProcessInstance;

import java.util.Date;

/** The engine's process instance row. */
public class WFProcessInstance implements ProcessInstance {

	private long id;
	private String packageId;
	private String packageVersion;
	private String processId;
	private long parentProcessInstanceId;
	private String starterId;
	private int status;
	private Date createdTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public long getParentProcessInstanceId() {
		return parentProcessInstanceId;
	}

	public void setParentProcessInstanceId(long parentProcessInstanceId) {
		this.parentProcessInstanceId = parentProcessInstanceId;
	}

	public String getStarterId() {
		return starterId;
	}

	public void setStarterId(String starterId) {
		this.starterId = starterId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}

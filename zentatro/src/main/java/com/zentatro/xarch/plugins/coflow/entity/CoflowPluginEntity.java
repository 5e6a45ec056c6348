/*
 * JPA entity with a string id that records one workflow instance: its instance, package, process
 * and user identifiers, and business data kept as JSON text in a LOB column. Status and work items
 * are transient and are filled in at run time. setDataObject and getData(Class) convert between an
 * object and that JSON through a shared Jackson mapper, with null giving null both ways.
 */
package com.zentatro.xarch.plugins.coflow.entity;

import ces.workflow.wapi.Workitem;

import com.zentatro.xarch.core.entity.StringIDEntity;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Transient;

/**
 * 流程实例对应的插件实体，保存流程信息和业务数据(json)
 */
@Entity
public class CoflowPluginEntity extends StringIDEntity {

	private static final long serialVersionUID = -5370617447921187542L;

	/**
	 * One static mapper serves every instance and is only read from and written with. Jackson
	 * supports that use from several threads once the mapper is configured.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	private long instanceId;
	private String packageId;
	private String packageVersion;
	private String processId;
	private String userId;
	private String data;
	private int status;
	private List<Workitem> workitems;

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 业务数据(json)
	 */
	@Lob
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 流程实例的状态(引擎的WFStatus)，不保存
	 */
	@Transient
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 等待处理或已签收的工作项(包括传阅)，不保存
	 */
	@Transient
	public List<Workitem> getWorkitems() {
		return workitems;
	}

	public void setWorkitems(List<Workitem> workitems) {
		this.workitems = workitems;
	}

	/**
	 * 保存业务数据对象
	 */
	public void setDataObject(Object data) throws IOException {
		// Replaces the stored JSON, and a null object clears it. A serialization error propagates
		// as IOException and leaves data unchanged.
		this.data = data == null ? null : mapper.writeValueAsString(data);
	}

	/**
	 * 业务数据转换为指定类型
	 */
	public <T> T getData(Class<T> dataClass) throws IOException {
		// Reads the stored JSON as dataClass. Gives null when nothing is stored, and throws
		// IOException when the text does not fit the type.
		return data == null ? null : mapper.readValue(data, dataClass);
	}
}

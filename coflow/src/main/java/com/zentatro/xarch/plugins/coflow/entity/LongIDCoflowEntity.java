/*
 * Abstract JPA mapped superclass for long-id entities bound to a coflow workflow instance. Besides
 * the instance id, it carries per-call workflow context exposed through CoflowEntity: work item,
 * package, process, activity instance, note, user ids, operation and registering user. It also
 * links to a CoflowPluginEntity; setting that link reads the plugin's stored data as the
 * subclass's data type and passes it to setData.
 */
package com.zentatro.xarch.plugins.coflow.entity;

import com.zentatro.xarch.core.entity.LongIDEntity;
import com.zentatro.xarch.core.plugin.coflow.CoflowEntity;
import com.zentatro.xarch.core.plugin.coflow.CoflowService;
import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.springframework.beans.BeanUtils;

@MappedSuperclass
public abstract class LongIDCoflowEntity<T> extends LongIDEntity implements CoflowEntity<T>{
	
	private static final long serialVersionUID = -4631234120517038074L;
	
	protected long instanceId;
	
	protected long workitemId;
	protected String packageId;
	protected String processId;	
	protected long activityInstanceId;
	
	protected String note;
	protected String[] userIds;
	
	protected CoflowService.OP op;
	
	protected String registerUserId;
	
	public String getRegisterUserId() {
		return registerUserId;
	}
	public void setRegisterUserId(String registerUserId) {
		this.registerUserId = registerUserId;
	}
	
	@Override
	public long getInstanceId() {
		return instanceId;
	}
	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}
	
	@Override
	@JsonIgnore
	@Transient
	public long getWorkitemId() {
		return workitemId;
	}
	@Override
	@JsonIgnore
	@Transient
	public String getPackageId() {
		return packageId;
	}
	@Override
	@JsonIgnore
	@Transient
	public String getProcessId() {
		return processId;
	}
	@JsonIgnore
	@Transient
	@Override
	public long getActivityInstanceId() {
		return activityInstanceId;
	}
	@Override
	@Transient
	public String getNote() {
		return note;
	}

	@JsonIgnore
	@Transient
	@Override
	public String[] getUserIds() {
		return userIds;
	}
	@JsonIgnore
	@Transient
	@Override
	public CoflowService.OP getOp() {
		return op;
	}
	public void setWorkitemId(long workitemId) {
		this.workitemId = workitemId;
	}
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public void setActivityInstanceId(long activityInstanceId) {
		this.activityInstanceId = activityInstanceId;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}
	public void setOp(CoflowService.OP op) {
		this.op = op;
	}
	@Transient
	public CoflowPluginEntity getPluginEntity() {
		
		return pluginEntity;
	}
	@Override
	public void setPluginEntity(CoflowPluginEntity pluginEntity) throws Exception {
		this.pluginEntity = pluginEntity;
		if(pluginEntity!=null && getDataClass()!=null)
			setData(pluginEntity.getData(getDataClass()));
	}	
	protected CoflowPluginEntity pluginEntity;
	@Transient
	public Class<T> getDataClass(){
		return (Class<T>) BeanUtils.findPropertyType("data", new Class[]{this.getClass()});
	}
	
	
}

/*
 * Contract for an entity that takes part in a workflow. It carries a process instance id, business
 * data of type T with its Class, and ids for the current workitem, package, process and activity
 * instance. It also holds a note, user ids, the CoflowService.OP to run, the submitting user and a
 * CoflowPluginEntity. Most getters are marked @Transient, and several are also marked @JsonIgnore.
 */
package com.zentatro.xarch.core.plugin.coflow;

import com.zentatro.xarch.plugins.coflow.entity.CoflowPluginEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Transient;

/**
 * 数据流程接口
 *
 * ClassName: CoflowEntity <br/>
 *
 */
public interface CoflowEntity<T> {
    
	long getInstanceId();
    
    void setInstanceId(long instanceId);
    
    @Transient
   	T getData();
    
    @JsonIgnore
    @Transient
	Class<T> getDataClass();

    void setData(T data);

    @JsonIgnore
    @Transient
    long getWorkitemId();
    
    @JsonIgnore
    @Transient
    String getPackageId();
    
    @JsonIgnore
    @Transient
    String getProcessId();
    
    @JsonIgnore
    @Transient
    long getActivityInstanceId();
    
    @Transient
    String getNote();
    
    @JsonIgnore
    @Transient
    String[] getUserIds();
    
    @JsonIgnore
    @Transient
    CoflowService.OP getOp();
    
    /**
     * 当前提交用户ID
     * @param registerUserId
     */
    void setRegisterUserId(String registerUserId);
    
    @Transient
    CoflowPluginEntity getPluginEntity();
    
    void setPluginEntity(CoflowPluginEntity pluginEntity) throws Exception;
}

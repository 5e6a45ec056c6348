/*
 * Builds a route cache graph for one process instance, taking package, version, process and
 * instance identifiers from either a plugin entity or a process instance. Attribute instances are
 * not loaded here: the overriding getter hands back only the list a caller stored through setList.
 */
package com.zentatro.xarch.plugins.coflow.api;

import ces.workflow.core.engine.runtime.RouteCacheGraph;
import ces.workflow.core.engine.runtime.WFProcessInstance;
import ces.workflow.wapi.AttributeInstance;
import ces.workflow.wapi.WFException;

import com.zentatro.xarch.plugins.coflow.entity.CoflowPluginEntity;

import java.util.List;

public class XarchRouteCacheGraph extends RouteCacheGraph {	
	
	public XarchRouteCacheGraph(CoflowPluginEntity pluginEntity) throws WFException {
		super(pluginEntity.getPackageId(),pluginEntity.getPackageVersion(), pluginEntity.getProcessId(), pluginEntity.getInstanceId(),false);
	}	
	public XarchRouteCacheGraph(WFProcessInstance processInstance) throws WFException {
		super(processInstance.getPackageId(),processInstance.getPackageVersion(), processInstance.getProcessId(), processInstance.getId(),false);
	}

	/**
	 * Returns whatever setList supplied; null until setList is called.
	 */
	protected List<AttributeInstance> getAttributeByProcessInstance() throws WFException {
		return list;
	}

	public void setList(List<AttributeInstance> list) {
		// Keeps the caller's reference as is; a later call replaces it.
		this.list = list;
	}
	
	private List<AttributeInstance> list = null;
}

/*
 * Struts configuration provider whose only work is binding replacements into the container:
 * CESContentTypeHandlerManager for ContentTypeHandlerManager and CESActionMapper as the
 * ActionMapper named "rest". Its other lifecycle methods do nothing, and needsReload always
 * returns false.
 */
package com.zentatro.xarch.core.rest;

import com.opensymphony.xwork2.config.Configuration;
import com.opensymphony.xwork2.config.ConfigurationProvider;
import com.opensymphony.xwork2.inject.ContainerBuilder;
import com.opensymphony.xwork2.inject.Scope;
import com.opensymphony.xwork2.util.location.LocatableProperties;

import org.apache.struts2.dispatcher.mapper.ActionMapper;
import org.apache.struts2.rest.ContentTypeHandlerManager;

/**
 * 以CESContentTypeHandlerManager和CESActionMapper替换REST插件的ContentTypeHandlerManager和ActionMapper，
 * 在Struts过滤器的configProviders参数中配置
 */
public class CESConfigurationProvider implements ConfigurationProvider {

	public void register(ContainerBuilder builder, LocatableProperties props) {
		// Duplicates are allowed only while these two bindings are made, because the same type and
		// name may already be bound; turning the flag off afterwards makes later duplicates fail
		// again.
		builder.setAllowDuplicates(true);
		builder.factory(ContentTypeHandlerManager.class, CESContentTypeHandlerManager.class, Scope.SINGLETON);
		builder.factory(ActionMapper.class, "rest", CESActionMapper.class, Scope.SINGLETON);
		builder.setAllowDuplicates(false);
	}

	public void init(Configuration configuration) {
	}

	public void destroy() {
	}

	public boolean needsReload() {
		return false;
	}

	public void loadPackages() {
	}
}

/*
 * Fixes the service of a Long-keyed controller to LongIDService<T>. The setter override injects
 * the "longIDService" bean, so subclasses only name the entity type.
 */
package com.zentatro.xarch.core.web.struts2;

import com.zentatro.xarch.core.entity.LongIDEntity;
import com.zentatro.xarch.core.service.LongIDService;

import javax.annotation.Resource;

public abstract class LongIDController<T extends LongIDEntity> extends LongIDDefineServiceController<T, LongIDService<T>> {

	private static final long serialVersionUID = 7126972550594781861L;

	@Override
	@Resource(name = "longIDService")
	protected void setService(LongIDService<T> service) {
		super.setService(service);
	}

}

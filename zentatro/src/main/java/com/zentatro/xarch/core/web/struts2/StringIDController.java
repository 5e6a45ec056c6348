/*
 * Fixes the service of a String-keyed controller to StringIDService<T>. The setter override
 * injects the "stringIDService" bean, so subclasses only name the entity type.
 */
package com.zentatro.xarch.core.web.struts2;

import com.zentatro.xarch.core.entity.StringIDEntity;
import com.zentatro.xarch.core.service.StringIDService;

import javax.annotation.Resource;

public abstract class StringIDController<T extends StringIDEntity> extends StringIDDefineServiceController<T, StringIDService<T>> {

	private static final long serialVersionUID = -801144301447125741L;

	@Override
	@Resource(name = "stringIDService")
	protected void setService(StringIDService<T> service) {
		super.setService(service);
	}

}

/*
 * Fixes the DAO to StringIDDao<T> in the String-keyed controller chain, leaving the entity and
 * service types to subclasses.
 */
package com.zentatro.xarch.core.web.struts2;

import com.zentatro.xarch.core.entity.StringIDEntity;
import com.zentatro.xarch.core.persistence.jpa.StringIDDao;
import com.zentatro.xarch.core.service.StringIDService;

public abstract class StringIDDefineServiceController<T extends StringIDEntity, Service extends StringIDService<T>> extends
		StringIDDefineServiceDaoController<T, Service, StringIDDao<T>> {

	private static final long serialVersionUID = 1449265774202591830L;

}

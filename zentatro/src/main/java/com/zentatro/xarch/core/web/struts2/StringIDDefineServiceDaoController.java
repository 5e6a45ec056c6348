/*
 * Binds BaseController to String ids: a subclass names an entity with a string id, its
 * StringIDDefineDaoService and its StringIDDao, and inherits the base controller unchanged.
 */
package com.zentatro.xarch.core.web.struts2;

import com.zentatro.xarch.core.entity.StringIDEntity;
import com.zentatro.xarch.core.persistence.jpa.StringIDDao;
import com.zentatro.xarch.core.service.StringIDDefineDaoService;

public abstract class StringIDDefineServiceDaoController<T extends StringIDEntity, Service extends StringIDDefineDaoService<T, Dao>, Dao extends StringIDDao<T>>
		extends BaseController<String, T, Service, Dao> {

	private static final long serialVersionUID = -2466395043585071734L;

}

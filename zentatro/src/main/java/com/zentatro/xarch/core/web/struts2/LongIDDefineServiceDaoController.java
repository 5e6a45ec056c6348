/*
 * Binds BaseController's id type to Long and requires a LongIDDefineDaoService over a LongIDDao,
 * so all standard actions work on Long-keyed entities.
 */
package com.zentatro.xarch.core.web.struts2;

import com.zentatro.xarch.core.entity.LongIDEntity;
import com.zentatro.xarch.core.persistence.jpa.LongIDDao;
import com.zentatro.xarch.core.service.LongIDDefineDaoService;

public abstract class LongIDDefineServiceDaoController<T extends LongIDEntity, Service extends LongIDDefineDaoService<T, Dao>, Dao extends LongIDDao<T>>
		extends BaseController<Long, T, Service, Dao> {

	private static final long serialVersionUID = 3542807646972277900L;

}

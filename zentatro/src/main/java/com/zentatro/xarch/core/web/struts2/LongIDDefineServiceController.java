/*
 * Fixes the DAO to LongIDDao<T> in the Long-keyed controller chain, leaving the entity and service
 * types to subclasses.
 */
package com.zentatro.xarch.core.web.struts2;

import com.zentatro.xarch.core.entity.LongIDEntity;
import com.zentatro.xarch.core.persistence.jpa.LongIDDao;
import com.zentatro.xarch.core.service.LongIDService;

public abstract class LongIDDefineServiceController<T extends LongIDEntity, Service extends LongIDService<T>> extends
		LongIDDefineServiceDaoController<T, Service, LongIDDao<T>> {

	private static final long serialVersionUID = 2349330252411009914L;

}

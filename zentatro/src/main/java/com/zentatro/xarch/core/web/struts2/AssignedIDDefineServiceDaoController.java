/*
 * Specializes BaseController for entities with assigned IDs by constraining the service to an
 * AssignedIDDefineDaoService over the given DAO, and the DAO to AssignedIDDao. It adds no
 * behaviour of its own.
 */
package com.zentatro.xarch.core.web.struts2;

import com.zentatro.xarch.core.entity.AssignedIDEntity;
import com.zentatro.xarch.core.persistence.jpa.AssignedIDDao;
import com.zentatro.xarch.core.service.AssignedIDDefineDaoService;

import java.io.Serializable;

/**
 * RESTFUL 风格控制器
 */
public abstract class AssignedIDDefineServiceDaoController<ID extends Serializable, T extends AssignedIDEntity<ID>, 
		Service extends AssignedIDDefineDaoService<T, ID, Dao>, Dao extends AssignedIDDao<T, ID>> 
					extends BaseController<ID, T, Service, Dao> {
	
	private static final long serialVersionUID = 2598834712768545648L;
}

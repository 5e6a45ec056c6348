/*
 * Narrows the controller hierarchy for entities with assigned IDs by fixing the DAO type to
 * AssignedIDDao while leaving the service type open. Subclasses therefore supply only the ID,
 * entity and service types.
 */
package com.zentatro.xarch.core.web.struts2;

import com.zentatro.xarch.core.entity.AssignedIDEntity;
import com.zentatro.xarch.core.persistence.jpa.AssignedIDDao;
import com.zentatro.xarch.core.service.AssignedIDService;

import java.io.Serializable;

/**
 * RESTFUL 风格控制器
 */
public abstract class AssignedIDDefineServiceController<ID extends Serializable, T extends AssignedIDEntity<ID>, 
		Service extends AssignedIDService<T, ID>> extends 
				AssignedIDDefineServiceDaoController<ID, T, Service, AssignedIDDao<T, ID>> {
	
	private static final long serialVersionUID = 1007473622255578715L;

}

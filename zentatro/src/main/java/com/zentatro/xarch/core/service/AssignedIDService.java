/*
 * Prototype Spring component named assignedIDService for entities whose IDs are assigned rather
 * than generated; Spring injects the bean named assignedIDDao through the overridden
 * setDaoUnBinding, which leaves the DAO unbound so a later bindingDao(entityClass) call replaces
 * it with that entity's repository.
 */
package com.zentatro.xarch.core.service;

import com.zentatro.xarch.core.entity.AssignedIDEntity;
import com.zentatro.xarch.core.persistence.jpa.AssignedIDDao;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 简单封装Spring Data JPA，提供常用基本操作
 * 
 * @param <T> 实体
 * @param <ID> 实体ID
 */
@Component("assignedIDService")
@Scope(value = "prototype")
@Transactional(readOnly = true)
public class AssignedIDService<
			T extends AssignedIDEntity<ID>, 
			ID extends Serializable> extends 
			AssignedIDDefineDaoService<
			T, ID, 
			AssignedIDDao<T, ID>>{
	
	/**
	 * The override exists only to carry the injection annotations; prototype scope gives each
	 * lookup a fresh instance, so one caller's binding never reaches another's.
	 */
	@Override
	@Autowired
	@Qualifier("assignedIDDao")
	protected void setDaoUnBinding(AssignedIDDao<T, ID> dao) {
		super.setDaoUnBinding(dao);
	}
}

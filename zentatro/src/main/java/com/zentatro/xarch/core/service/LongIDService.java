/*
 * Prototype Spring component named longIDService for entities with Long IDs; the longIDDao bean is
 * injected through setDaoUnBinding, which keeps the binding flag false so bindingDao(entityClass)
 * can later swap in that entity's repository.
 */
package com.zentatro.xarch.core.service;

import com.zentatro.xarch.core.entity.LongIDEntity;
import com.zentatro.xarch.core.persistence.jpa.LongIDDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 简单封装Spring Data JPA，提供常用基本操作
 * @param <T> 实体
 */
@Component("longIDService")
@Scope(value = "prototype")
@Transactional(readOnly = true)
public class LongIDService<T extends LongIDEntity> extends LongIDDefineDaoService<
						T, LongIDDao<T>> {
	
	/**
	 * Each prototype instance starts unbound, so bindings stay per caller.
	 */
	@Override
	@Autowired
	@Qualifier("longIDDao")
	protected void setDaoUnBinding(LongIDDao<T> dao) {
		super.setDaoUnBinding(dao);
	}
}

package com.zentatro.xarch.core.service;

import com.zentatro.xarch.core.entity.StringIDEntity;
import com.zentatro.xarch.core.persistence.jpa.StringIDDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 简单封装Spring Data JPA，提供常用基本操作
 * @param <T> 实体
 */
@Component("stringIDService")
@Scope(value = "prototype")
@Transactional(readOnly = true)
public class StringIDService<T extends StringIDEntity> extends StringIDDefineDaoService<T, StringIDDao<T>> {

	/**
	 * The container injects "stringIDDao" here and leaves the service unbound, so the first
	 * bindingDao call picks the entity repository.
	 */
	@Override
	@Autowired
	@Qualifier("stringIDDao")
	protected void setDaoUnBinding(StringIDDao<T> dao) {
		super.setDaoUnBinding(dao);
	}
}

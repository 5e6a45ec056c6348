package com.zentatro.xarch.core.service;

import com.zentatro.xarch.core.entity.StringIDEntity;
import com.zentatro.xarch.core.persistence.jpa.StringIDDao;

import org.springframework.transaction.annotation.Transactional;

/**
 * 简单封装Spring Data JPA，提供常用基本操作
 * @param <T> 实体
 * @param <Dao> 实体DAO
 */
@Transactional(readOnly = true)
public class StringIDDefineDaoService<T extends StringIDEntity, Dao extends StringIDDao<T>> extends  
	AbstractService<T, String, Dao> {

}

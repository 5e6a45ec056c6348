package com.zentatro.xarch.core.service;

import com.zentatro.xarch.core.entity.AssignedIDEntity;
import com.zentatro.xarch.core.persistence.jpa.AssignedIDDao;

import java.io.Serializable;

import org.springframework.transaction.annotation.Transactional;

/**
 * 自定义DAO服务
 * 简单封装Spring Data JPA，提供常用基本操作
 * 
 * @param <T> 实体
 * @param <ID> 实体ID
 * @param <Dao> 实体DAO
 */
@Transactional(readOnly = true)
public class AssignedIDDefineDaoService<
			T extends AssignedIDEntity<ID>, ID extends Serializable,
			Dao extends AssignedIDDao<T, ID>> extends 
			AbstractService<T, ID, Dao> {

}

package com.zentatro.xarch.core.persistence.jpa;

import com.zentatro.xarch.core.entity.BaseEntity;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

/**
 * 实体类Dao基础接口<br/>
 * 定义一些通用的Dao方法,方便在Service中使用.
 * 
 * ClassName: BaseDao <br/>
 */
public interface BaseDao<T extends BaseEntity<ID>, ID extends Serializable> extends JpaRepository<T, ID>, JpaSpecificationExecutor<T> {

	/**
	 * 获取Entity对应的Repository<br/>
	 * 最终会调用org.springframework.data.repository.support.Repositories的getRepository方法.
	 * 
	 * @param entityClass 实体类
	 * @return Entity对应的Repository
	 */
	public <E extends BaseEntity> Object getRepository(Class<E> entityClass);

	/**
	 * 获取Entity对应的Repository<br/>
	 * 最终会调用org.springframework.data.repository.support.Repositories的getRepository方法.
	 * 
	 * @param daoClass Repository类型
	 * @param entityClass 实体类
	 * @return Entity对应的Repository
	 */
	public <D extends BaseDao,E extends BaseEntity> D getRepository(Class<D> daoClass,Class<E> entityClass);

}

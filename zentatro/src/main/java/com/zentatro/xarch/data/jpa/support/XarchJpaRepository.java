/*
 * Base class for each generated repository: Spring Data's JPA operations plus access to the
 * repository of any other entity. That repository is found through Spring Data's Repositories over
 * the bean factory. The instance methods and the generic DAO proxy share the static lookup, which
 * throws FatalException when no repository handles the class.
 */
package com.zentatro.xarch.data.jpa.support;

import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.core.exception.FatalException;
import com.zentatro.xarch.core.persistence.jpa.BaseDao;

import java.io.Serializable;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.data.repository.support.Repositories;

/**
 * 所有Repository的基类，除了Spring Data JPA的基本操作，还可以取得其它实体对应的Repository
 */
@SuppressWarnings("rawtypes")
public class XarchJpaRepository<T extends BaseEntity<ID>, ID extends Serializable> extends SimpleJpaRepository<T, ID> implements BaseDao<T, ID> {

	/**
	 * Passed in by the factory bean and used only for cross-entity lookups.
	 */
	private final ListableBeanFactory beanFactory;

	public XarchJpaRepository(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager, ListableBeanFactory beanFactory) {
		super(entityInformation, entityManager);
		this.beanFactory = beanFactory;
	}

	public <E extends BaseEntity> Object getRepository(Class<E> entityClass) {
		return getRepository(beanFactory, entityClass);
	}

	public <D extends BaseDao, E extends BaseEntity> D getRepository(Class<D> daoClass, Class<E> entityClass) {
		// The cast throws ClassCastException when the repository found is not a daoClass.
		return daoClass.cast(getRepository(beanFactory, entityClass));
	}

	/**
	 * 通过Spring Data的Repositories取得实体对应的Repository
	 */
	static Object getRepository(ListableBeanFactory beanFactory, Class<?> entityClass) {
		// Builds a new Repositories index from the bean factory on every call.
		Object repository = new Repositories(beanFactory).getRepositoryFor(entityClass);
		// Null means no registered repository manages that entity class.
		if (repository == null) {
			throw new FatalException("找不到实体对应的Repository[" + entityClass.getName() + "]");
		}
		return repository;
	}
}

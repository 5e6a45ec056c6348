/*
 * Makes Spring Data create repositories on XarchJpaRepository. The bean factory is kept when the
 * container injects it. The factory from createRepositoryFactory then builds each target
 * repository from the entity information, the entity manager and that bean factory. It also
 * reports XarchJpaRepository as the base class, so Spring Data's checks of repository methods
 * match the instance it builds.
 */
package com.zentatro.xarch.data.jpa.support;

import java.io.Serializable;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactoryBean;
import org.springframework.data.repository.Repository;
import org.springframework.data.repository.core.RepositoryMetadata;
import org.springframework.data.repository.core.support.RepositoryFactorySupport;

/**
 * 创建以XarchJpaRepository为基类的Repository
 */
public class XarchRepositoryFactoryBean<T extends Repository<S, ID>, S, ID extends Serializable> extends JpaRepositoryFactoryBean<T, S, ID> {

	private ListableBeanFactory beanFactory;

	@Override
	public void setBeanFactory(BeanFactory beanFactory) {
		// The super call must stay, because the parent needs the factory for its own setup.
		super.setBeanFactory(beanFactory);
		// The cast assumes a listable factory, which the cross-entity lookup in XarchJpaRepository
		// needs. Any other factory type fails here.
		this.beanFactory = (ListableBeanFactory) beanFactory;
	}

	@Override
	protected RepositoryFactorySupport createRepositoryFactory(final EntityManager entityManager) {
		return new JpaRepositoryFactory(entityManager) {

			@Override
			@SuppressWarnings({ "rawtypes", "unchecked" })
			protected Object getTargetRepository(RepositoryMetadata metadata) {
				// beanFactory is read when each repository is created, after injection has set it.
				return new XarchJpaRepository(getEntityInformation(metadata.getDomainType()), entityManager, beanFactory);
			}

			@Override
			protected Class<?> getRepositoryBaseClass(RepositoryMetadata metadata) {
				return XarchJpaRepository.class;
			}
		};
	}
}

/*
 * Spring repository that runs native SQL through the injected EntityManager, binding an optional
 * Object[] to positional parameters in order. Read methods run in the class-level read-only
 * transaction, while both execute methods override it with a writable one. The typed variants map
 * rows to an entity class, and the paged variants set first-result and max-results.
 */
package com.zentatro.xarch.core.utils;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 原生SQL访问，SQL中的?依次取values中的值
 */
@Repository("xarchJdbcDao")
@Transactional(readOnly = true)
public class XarchJdbcDaoImpl implements XarchJdbcDao {

	@PersistenceContext
	private EntityManager em;

	@Transactional
	public int execute(String sql) {
		// A null array binds nothing, for SQL without parameters.
		return execute(sql, null);
	}

	@Transactional
	public int execute(String sql, Object[] values) {
		// Returns the row count reported by executeUpdate.
		return bind(em.createNativeQuery(sql), values).executeUpdate();
	}

	public List<?> createNativeQuery(String sql) {
		return createNativeQuery(sql, (Object[]) null);
	}

	public List<?> createNativeQuery(String sql, Object[] values) {
		return bind(em.createNativeQuery(sql), values).getResultList();
	}

	public List<?> createNativeQuery(String sql, int startRow, int rows, Object[] values) {
		// startRow is the 0-based offset and rows the maximum number of rows returned.
		return bind(em.createNativeQuery(sql), values).setFirstResult(startRow).setMaxResults(rows).getResultList();
	}

	public <T> List<T> createNativeQuery(String sql, Class<T> cls) {
		return createNativeQuery(sql, cls, (Object[]) null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> createNativeQuery(String sql, Class<T> cls, Object[] values) {
		return bind(em.createNativeQuery(sql, cls), values).getResultList();
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> createNativeQuery(String sql, Class<T> cls, int startRow, int rows, Object[] values) {
		return bind(em.createNativeQuery(sql, cls), values).setFirstResult(startRow).setMaxResults(rows).getResultList();
	}

	public EntityManager getEntityManager() {
		// Exposes the container-managed EntityManager; QueryBuilder builds its native queries from
		// it.
		return em;
	}

	private static Query bind(Query query, Object[] values) {
		// JPA positional parameters start at 1, so values[0] binds ?1; a null array binds nothing.
		for (int i = 0; values != null && i < values.length; i++) {
			query.setParameter(i + 1, values[i]);
		}
		return query;
	}
}

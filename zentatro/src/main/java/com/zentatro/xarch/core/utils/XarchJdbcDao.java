/*
 * Declares native SQL operations next to the EntityManager it exposes: execute methods, marked
 * @Transactional, and createNativeQuery overloads returning lists, optionally typed by a class,
 * given a values array, or limited by startRow and rows.
 */
package com.zentatro.xarch.core.utils;

import java.util.List;

import javax.persistence.EntityManager;

import org.springframework.transaction.annotation.Transactional;

public interface XarchJdbcDao {

	@Transactional
	int execute(String sql);

	@Transactional
	int execute(String sql, Object[] values);

	List<?> createNativeQuery(String sql);

	List<?> createNativeQuery(String sql, Object[] values);

	List<?> createNativeQuery(String sql, int startRow, int rows,
			Object[] values);

	<T> List<T> createNativeQuery(String sql, Class<T> cls);

	<T> List<T> createNativeQuery(String sql, Class<T> cls, Object[] values);

	<T> List<T> createNativeQuery(String sql, Class<T> cls, int startRow,
			int rows, Object[] values);

    EntityManager getEntityManager();
}

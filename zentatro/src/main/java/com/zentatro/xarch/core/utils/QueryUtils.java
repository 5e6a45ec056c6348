/*
 * Runs queries that a QueryBuilder builds from a Specification and returns them as a Page or a
 * List; only the paged form also runs a count query.
 */
package com.zentatro.xarch.core.utils;

import com.zentatro.utils.BeanUtils;
import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.core.exception.FatalException;

import java.util.Collections;
import java.util.List;

import javax.persistence.Query;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * 查询条件转换工具
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class QueryUtils {

	public static <T extends BaseEntity<?>> Page<T> doQuery(QueryBuilder queryBuilder, Specification<T> spec, Pageable pageable) {

		final Query query = queryBuilder.createQuery(spec,pageable);
		final Query countQuery = queryBuilder.getCountQuery();

		Long total = 0L;
		try {
			// The count is converted to Long whatever numeric type the provider returns, and any
			// failure in the count query or the conversion is rethrown as FatalException.
			total = (Long) BeanUtils.convertValue(Long.class, countQuery.getSingleResult());
		}catch (Exception e){
			throw new FatalException("获取记录数出错",e);
		}

		// The content query runs only when rows exist past the offset: with total 20, size 10 and
		// page index 2 (offset 20), content is empty without a query, yet the page still reports
		// total 20.
		List<T> content = total > pageable.getOffset() ? query.getResultList() : Collections.<T>emptyList();

		return new PageImpl<T>(content, pageable, total);
	}

	public static <T extends BaseEntity<?>> List<T> doQuery(QueryBuilder queryBuilder, Specification<T> spec, Sort sort) {
		return queryBuilder.createQuery(spec, sort).getResultList();
	}

	public static <T extends BaseEntity<?>> List<T> doQuery(QueryBuilder queryBuilder, Specification<T> spec) {
		return queryBuilder.createQuery(spec).getResultList();
	}
}

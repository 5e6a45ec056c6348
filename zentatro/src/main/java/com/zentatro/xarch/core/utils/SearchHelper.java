/*
 * Builds search specifications and Spring Data page requests from request values.
 */
package com.zentatro.xarch.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.domain.Sort.Order;

/**
 * 查询条件和分页请求的构造工具
 */
public class SearchHelper {

	public static <T> SearchSpecification<T> buildSpecification(Collection<SearchFilter> filters, Class<T> clazz) {
		return new SearchSpecification<T>(filters, clazz);
	}

	/**
	 * @param pageNumber 页码，从1开始
	 * @param orders 排序，每项为"field"或"field asc|desc"
	 */
	public static PageRequest buildPageRequest(int pageNumber, int pageSize, String[] orders) {
		List<Order> list = new ArrayList<Order>();
		if (orders != null) {
			for (String order : orders) {
				// " name  desc " splits into [name, desc], giving Order(DESC, name); "name" alone
				// sorts ascending. Direction.fromString rejects any other word.
				String[] parts = order.trim().split("\\s+");
				// An empty or blank entry splits into [""] and is skipped.
				if (parts[0].length() > 0) {
					list.add(new Order(parts.length > 1 ? Direction.fromString(parts[1]) : Direction.ASC, parts[0]));
				}
			}
		}
		// Turns the 1-based page number into Spring's 0-based index, so page 1 becomes 0. With no
		// orders the Sort is null, meaning unsorted.
		return new PageRequest(pageNumber - 1, pageSize, list.isEmpty() ? null : new Sort(list));
	}
}

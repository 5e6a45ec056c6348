/*
 * Tests for search parameter parsing and for building page requests. Keys take the form
 * OPERATOR_field, where the field may be a dotted path. parse maps each key to a SearchFilter
 * stored under the original key. buildPageRequest takes page numbers counted from one.
 */
package com.zentatro.xarch.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

public class SearchTest {

	@Test
	public void parseReadsEveryOperatorAndField() {
		Map<String, Object> params = new HashMap<String, Object>();
		for (SearchFilter.Operator op : SearchFilter.Operator.values()) {
			// Every operator is paired with the same dotted field. Values arrive as String arrays,
			// the way request parameters do.
			params.put(op + "_author.name", new String[] { "v" });
		}
		Map<String, SearchFilter> filters = SearchFilter.parse(params);
		assertEquals(SearchFilter.Operator.values().length, filters.size());
		for (SearchFilter.Operator op : SearchFilter.Operator.values()) {
			SearchFilter filter = filters.get(op + "_author.name");
			assertEquals(op, filter.operator);
			assertEquals("author.name", filter.fieldName);
			// A one-element array gives its single element as the filter value.
			assertEquals("v", filter.value);
		}
	}

	@Test
	public void parseSkipsEmptyValuesOnlyWhereAValueIsNeeded() {
		Map<String, Object> params = new HashMap<String, Object>();
		// An empty value is dropped for EQ, which compares against a value, but kept for NULL,
		// which needs none.
		params.put("EQ_title", "");
		params.put("NULL_title", "");
		Map<String, SearchFilter> filters = SearchFilter.parse(params);
		assertEquals(1, filters.size());
		assertTrue(filters.containsKey("NULL_title"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void parseRejectsABadOperator() {
		Map<String, Object> params = new HashMap<String, Object>();
		// ABOUT is not one of the operator names, so parse throws.
		params.put("ABOUT_title", "x");
		SearchFilter.parse(params);
	}

	@Test
	public void pageRequestCountsPagesFromOne() {
		// Page 2 of size 10 becomes zero-based page 1 with offset 1 × 10 = 10. The second sort
		// entry has a leading space and desc.
		PageRequest request = SearchHelper.buildPageRequest(2, 10, new String[] { "title", " price desc" });
		assertEquals(1, request.getPageNumber());
		assertEquals(10, request.getOffset());
		// A bare field name sorts ascending, while " price desc" is trimmed and sorts descending.
		assertEquals(Sort.Direction.ASC, request.getSort().getOrderFor("title").getDirection());
		assertEquals(Sort.Direction.DESC, request.getSort().getOrderFor("price").getDirection());
		// Null sort fields give a request with no sort at all.
		assertNull(SearchHelper.buildPageRequest(1, 10, null).getSort());
	}
}

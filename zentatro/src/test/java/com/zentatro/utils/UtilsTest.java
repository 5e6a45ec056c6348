/*
 * Unit tests for the string splitter, bean value conversion and enum constant lookup. The nested
 * Author and Book beans give convertValue a primitive long, a Date and a nested Integer, which is
 * reached through the dotted path author.age.
 */
package com.zentatro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.text.SimpleDateFormat;

import org.junit.Test;

public class UtilsTest {

	public static class Author {
		private Integer age;

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}
	}

	public static class Book {
		private long pages;
		private java.util.Date published;
		private Author author;

		public long getPages() {
			return pages;
		}

		public void setPages(long pages) {
			this.pages = pages;
		}

		public java.util.Date getPublished() {
			return published;
		}

		public void setPublished(java.util.Date published) {
			this.published = published;
		}

		public Author getAuthor() {
			return author;
		}

		public void setAuthor(Author author) {
			this.author = author;
		}
	}

	@Test
	public void splitFindsTheFirstExpression() {
		// Only the first ${...} is split out: the prefix a, the expression id, and the rest b${x}
		// left untouched.
		assertArrayEquals(new String[] { "a", "id", "b${x}" }, StringUtils.split("a${id}b${x}", "${", "}"));
		// With no opening marker, the whole text is the prefix and the other two parts are empty
		// strings.
		assertArrayEquals(new String[] { "plain", "", "" }, StringUtils.split("plain", "${", "}"));
		// An opening marker with no closing brace is treated like plain text.
		assertArrayEquals(new String[] { "a${open", "", "" }, StringUtils.split("a${open", "${", "}"));
		// Null input gives a null result rather than an array.
		assertNull(StringUtils.split(null, "${", "}"));
	}

	@Test
	public void convertValueTakesThePropertyType() throws Exception {
		assertEquals(12L, BeanUtils.convertValue(Book.class, "pages", "12"));
		// The expected value comes from a yyyy-MM-dd parse in the default time zone, so the
		// converter must give that same instant.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-02-03"), BeanUtils.convertValue(Book.class, "published", "2020-02-03"));
		// The dotted path follows the nested bean's property type, so the result is the Integer
		// 40, not a Long.
		assertEquals(40, BeanUtils.convertValue(Book.class, "author.age", "40"));
		// The class form converts by target type alone: BigInteger 7 becomes Long 7.
		assertEquals(7L, BeanUtils.convertValue(Long.class, BigInteger.valueOf(7)));
	}

	@Test
	public void valuesListsTheConstantsOfAnEnum() {
		// A nested enum must be named by its binary name, with $ before the inner class.
		assertArrayEquals(Thread.State.values(), Functions.values("java.lang.Thread$State"));
		// Both an empty name and an unknown class give null instead of an exception.
		assertNull(Functions.values(""));
		assertNull(Functions.values("no.such.Type"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void convertValueRejectsAnUnknownProperty() {
		// author exists but has no name property, so resolving the path fails.
		BeanUtils.convertValue(Book.class, "author.name", "x");
	}
}

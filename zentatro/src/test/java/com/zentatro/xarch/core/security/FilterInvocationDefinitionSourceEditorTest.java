/*
 * Checks that the editor turns text into a definition source with one pattern per line that is
 * neither blank nor a comment, with surrounding spaces trimmed. Matching treats a pattern as a
 * regular expression over the request URL, and a null invocation never matches.
 */
package com.zentatro.xarch.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentatro.xarch.core.security.filter.FilterInvocationDefinitionSource;
import com.zentatro.xarch.core.security.filter.FilterInvocationDefinitionSourceEditor;

import java.util.Iterator;

import org.junit.Test;
import org.springframework.security.web.FilterInvocation;

public class FilterInvocationDefinitionSourceEditorTest {

	@Test
	public void linesBecomePatternsAndCommentsAndBlanksAreSkipped() {
		FilterInvocationDefinitionSourceEditor editor = new FilterInvocationDefinitionSourceEditor();
		editor.setAsText("// the books\n\n  /books/*  \n/admin/[0-9]+\n");
		FilterInvocationDefinitionSource source = (FilterInvocationDefinitionSource) editor.getValue();
		int patterns = 0;
		// Counts the patterns by walking the iterator, where next is called only to advance.
		for (Iterator<?> it = source.getProcess(); it.hasNext(); it.next()) {
			patterns++;
		}
		assertEquals(2, patterns);
		// A request path deeper than one segment under /books/ still counts as needing processing.
		assertTrue(source.isNeedProcess(new FilterInvocation("/books/1/edit", "GET")));
		assertTrue(source.isNeedProcess(new FilterInvocation("/admin/12", "GET")));
		// /admin/x fails [0-9]+, which shows the line is read as a regular expression and not as
		// literal text.
		assertFalse(source.isNeedProcess(new FilterInvocation("/admin/x", "GET")));
		assertFalse(source.isNeedProcess(null));
	}
}

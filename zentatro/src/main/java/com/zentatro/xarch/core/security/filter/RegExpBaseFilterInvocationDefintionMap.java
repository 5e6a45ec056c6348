/*
 * Ordered list of compiled Perl5 URL patterns that decides whether a request is processed.
 * addProcessUrl compiles and appends each pattern, and isNeedProcess returns true when the request
 * URL matches any of them. A null invocation always returns false.
 */
package com.zentatro.xarch.core.security.filter;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.springframework.security.web.FilterInvocation;

public class RegExpBaseFilterInvocationDefintionMap implements FilterInvocationDefinitionSource {

    /** Logger available to subclasses */
	protected final Log log = LogFactory.getLog(getClass());

	private List<Pattern> processList = new Vector<Pattern>(5);

	public void addProcessUrl(String perl5RegExp) {
		Perl5Compiler compiler = new Perl5Compiler();
		Pattern compiledPattern = null;

		try {
			compiledPattern = compiler.compile(perl5RegExp.replaceAll("[*]", ".*"), Perl5Compiler.READ_ONLY_MASK);
		}
		catch (MalformedPatternException mpe) {
			mpe.printStackTrace();
		}
		if (compiledPattern != null) {
			this.processList.add(compiledPattern);
		}
	}

	public Iterator<Pattern> getProcess() {
		return this.processList.iterator();
	}

	public Boolean isNeedProcess(FilterInvocation fi) {
		if (fi != null) {
			Pattern pattern = lookupProcess(fi.getRequestUrl());
			if(pattern!=null)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Not part of interface
	 */
	private Pattern lookupProcess(String url) {
		// A new matcher per lookup keeps match state inside this call. matches needs the whole URL
		// to fit the pattern, and patterns are tried in insertion order. The first hit is
		// returned, or null when none match.
		Perl5Matcher matcher = new Perl5Matcher();
		Iterator<Pattern> iter = this.processList.iterator();

		while (iter.hasNext()) {
			Pattern candidate = iter.next();
			boolean matched = matcher.matches(url, candidate);
			if (matched) {
				return candidate;
			}
		}
		return null;
	}
}

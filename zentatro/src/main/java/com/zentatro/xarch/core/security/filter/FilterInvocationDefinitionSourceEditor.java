/*
 * Property editor that turns multi-line text into a RegExpBaseFilterInvocationDefintionMap. Each
 * trimmed line that is neither blank nor starting with '//' becomes one URL pattern, added in line
 * order.
 */
package com.zentatro.xarch.core.security.filter;

import java.beans.PropertyEditorSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FilterInvocationDefinitionSourceEditor extends PropertyEditorSupport {

	/** Logger available to subclasses */
	protected final Log log = LogFactory.getLog(getClass());

	public void setAsText(String s) {
		RegExpBaseFilterInvocationDefintionMap source = new RegExpBaseFilterInvocationDefintionMap();

		// Null or empty text still produces an empty map, so setValue is reached on every call.
		if (s == null || "".equals(s)) {
			// 空配置时不添加任何规则
		} else {
			// 逐行解析
			BufferedReader br = new BufferedReader(new StringReader(s));
			for (String line; ((line = readLine(br)) != null);) {
				line = line.trim();

				if (line.startsWith("//") || StringUtils.isBlank(line)) {
					continue;
				}
				else {
					source.addProcessUrl(line);
				}
			}
		}

		setValue(source);
	}

	/**
	 * BufferedReader.readLine declares IOException, so it is rethrown unchecked here so that the
	 * loop condition can call it directly.
	 */
	private String readLine(BufferedReader br) {
		try {
			return br.readLine();
		}
		catch (IOException ioe) {
			throw new IllegalArgumentException(ioe.getMessage(), ioe);
		}
	}
}

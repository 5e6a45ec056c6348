/*
 * REST action mapper that strips a trailing ";name=value" before the extension is detected.
 */
package com.zentatro.xarch.core.rest;

import org.apache.struts2.dispatcher.mapper.ActionMapping;
import org.apache.struts2.rest.RestActionMapper;

/**
 * REST映射：扩展名后面的";name=value"(如;jsessionid=...)不影响扩展名的识别
 */
public class CESActionMapper extends RestActionMapper {

	@Override
	protected String dropExtension(String name, ActionMapping mapping) {
		// For example, "orders.json;jsessionid=ab12" becomes "orders.json", so the parent still
		// sees the json extension.
		return super.dropExtension(name.replaceFirst(";[^/;]*=[^/]*$", ""), mapping);
	}
}

package com.zentatro.xarch.data.jpa.config;

import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.data.repository.config.XmlRepositoryConfigurationSource;
import org.w3c.dom.Element;

/**
 * Reads repository settings from an XML element like the standard source, and adds one boolean
 * read from the allow-repository-impl attribute.
 */
public class XarchXmlRepositoryConfigurationSource extends XmlRepositoryConfigurationSource {

	private static final String ALLOW_REPOSITORY_IMPL = "allow-repository-impl";

	public XarchXmlRepositoryConfigurationSource(Element element, ParserContext context) {

		super(element, context);
	}

	/**
	 * 判断是否允许repository开启impl扫描
	 * 
	 * @return
	 */
	public Boolean getAllowRepositoryImplementation() {
		// Only "true", in any letter case, gives TRUE; any other value or a missing attribute
		// gives FALSE.
		return Boolean.valueOf(getElement().getAttribute(ALLOW_REPOSITORY_IMPL));
	}

}

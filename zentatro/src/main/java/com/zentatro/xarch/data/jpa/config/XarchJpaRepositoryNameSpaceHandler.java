package com.zentatro.xarch.data.jpa.config;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;
import org.springframework.data.jpa.repository.config.AuditingBeanDefinitionParser;
import org.springframework.data.jpa.repository.config.JpaRepositoryConfigExtension;
import org.springframework.data.repository.config.RepositoryConfigurationExtension;

/**
 * Handles a Spring XML namespace: init maps the "repositories" element to the project's repository
 * parser and the "auditing" element to the standard JPA auditing parser.
 */
public class XarchJpaRepositoryNameSpaceHandler extends NamespaceHandlerSupport {

	@Override
	public void init() {

		// The standard JPA extension is passed into the project parser, so JPA repository defaults
		// stay as they are and only the parsing step is customised.
		RepositoryConfigurationExtension extension = new JpaRepositoryConfigExtension();

		XarchRepositoryBeanDefinitionParser repositoryBeanDefinitionParser = new XarchRepositoryBeanDefinitionParser(
				extension);

		registerBeanDefinitionParser("repositories", repositoryBeanDefinitionParser);
		registerBeanDefinitionParser("auditing", new AuditingBeanDefinitionParser());
	}
}

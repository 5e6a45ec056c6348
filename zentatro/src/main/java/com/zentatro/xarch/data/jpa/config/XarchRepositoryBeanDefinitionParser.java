/*
 * Parses the repositories XML element into bean definitions. For each repository interface the
 * extension finds, it builds a factory definition, either with Spring Data's builder or with the
 * local build method. It then sets the Xarch factory class unless a factory name was configured,
 * and generates a name and registers the definition. After the loop it registers the root beans
 * and three generic DAO beans under fixed names. Any runtime failure is reported to the reader
 * context against the element.
 */
package com.zentatro.xarch.data.jpa.config;

import com.zentatro.xarch.core.persistence.jpa.AssignedIDDao;
import com.zentatro.xarch.core.persistence.jpa.LongIDDao;
import com.zentatro.xarch.core.persistence.jpa.StringIDDao;
import com.zentatro.xarch.data.jpa.support.XarchGenericDaoFactoryBean;
import com.zentatro.xarch.data.jpa.support.XarchRepositoryFactoryBean;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.parsing.BeanComponentDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.data.repository.config.NamedQueriesBeanDefinitionBuilder;
import org.springframework.data.repository.config.RepositoryBeanDefinitionBuilder;
import org.springframework.data.repository.config.RepositoryBeanNameGenerator;
import org.springframework.data.repository.config.RepositoryConfiguration;
import org.springframework.data.repository.config.RepositoryConfigurationExtension;
import org.springframework.util.StringUtils;
import org.w3c.dom.Element;

/**
 * 解析repositories元素：扫描Repository接口，只有allow-repository-impl="true"时才使用自定义的&lt;Repository&gt;Impl实现；
 * 所有Repository以XarchJpaRepository为基类，并注册通用DAO longIDDao、stringIDDao、assignedIDDao
 */
public class XarchRepositoryBeanDefinitionParser implements BeanDefinitionParser {

	/**
	 * Supplied at construction, it gives the repository scan, the factory class name, the default
	 * named-query location and post-processing.
	 */
	private final RepositoryConfigurationExtension extension;

	public XarchRepositoryBeanDefinitionParser(RepositoryConfigurationExtension extension) {
		this.extension = extension;
	}

	public BeanDefinition parse(Element element, ParserContext parser) {
		try {
			XarchXmlRepositoryConfigurationSource configSource = new XarchXmlRepositoryConfigurationSource(element, parser);
			for (RepositoryConfiguration<XarchXmlRepositoryConfigurationSource> config : extension.getRepositoryConfigurations(configSource,
					parser.getReaderContext().getResourceLoader())) {
				// With allow-repository-impl true, Spring Data's builder is used, which also looks
				// for a custom implementation. Otherwise the local build method leaves that lookup
				// out.
				BeanDefinitionBuilder builder = configSource.getAllowRepositoryImplementation() ? new RepositoryBeanDefinitionBuilder(config, extension)
						.build(parser.getRegistry(), parser.getReaderContext().getResourceLoader()) : build(config);
				// Post-processing runs before the bean class may be replaced, so the property
				// values it adds stay on the definition.
				extension.postProcess(builder, configSource);
				AbstractBeanDefinition definition = builder.getBeanDefinition();
				// The class is replaced only when no factory name was configured, so an explicitly
				// configured factory is kept.
				if (!StringUtils.hasText(config.getRepositoryFactoryBeanName())) {
					definition.setBeanClassName(XarchRepositoryFactoryBean.class.getName());
				}
				definition.setSource(config.getSource());
				RepositoryBeanNameGenerator generator = new RepositoryBeanNameGenerator();
				generator.setBeanClassLoader(parser.getReaderContext().getBeanClassLoader());
				parser.registerBeanComponent(new BeanComponentDefinition(definition, generator.generateBeanName(definition, parser.getRegistry())));
			}
			// Runs once, after all repositories, so the shared root beans are added a single time
			// per element.
			extension.registerBeansForRoot(parser.getRegistry(), configSource);
			// The generic DAOs are registered after the repositories and resolve entities through
			// them at call time.
			registerGenericDao(parser, "longIDDao", LongIDDao.class);
			registerGenericDao(parser, "stringIDDao", StringIDDao.class);
			registerGenericDao(parser, "assignedIDDao", AssignedIDDao.class);
		} catch (RuntimeException e) {
			// The exception is turned into a problem reported at the source element instead of
			// escaping as a bare runtime exception.
			parser.getReaderContext().error(e.getMessage(), parser.getReaderContext().extractSource(element), e);
		}
		// Returns null because every definition has already been registered directly.
		return null;
	}

	/**
	 * 不查找自定义实现的Repository定义
	 */
	private BeanDefinitionBuilder build(RepositoryConfiguration<?> config) {
		// Starts from the extension's factory class, which parse replaces with
		// XarchRepositoryFactoryBean when no factory name is configured.
		BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(extension.getRepositoryFactoryClassName());
		builder.addPropertyValue("repositoryInterface", config.getRepositoryInterface());
		builder.addPropertyValue("queryLookupStrategyKey", config.getQueryLookupStrategyKey());
		// Begins with the extension's default named-query location and replaces it only when the
		// configuration gives non-blank text.
		NamedQueriesBeanDefinitionBuilder namedQueries = new NamedQueriesBeanDefinitionBuilder(extension.getDefaultNamedQueryLocation());
		if (StringUtils.hasText(config.getNamedQueriesLocation())) {
			namedQueries.setLocations(config.getNamedQueriesLocation());
		}
		builder.addPropertyValue("namedQueries", namedQueries.build(config.getSource()));
		return builder;
	}

	private void registerGenericDao(ParserContext parser, String name, Class<?> daoInterface) {
		// An existing definition under that name is kept, so several repositories elements
		// register each DAO only once.
		if (!parser.getRegistry().containsBeanDefinition(name)) {
			parser.getRegistry().registerBeanDefinition(name,
					BeanDefinitionBuilder.rootBeanDefinition(XarchGenericDaoFactoryBean.class).addPropertyValue("daoInterface", daoInterface).getBeanDefinition());
		}
	}
}

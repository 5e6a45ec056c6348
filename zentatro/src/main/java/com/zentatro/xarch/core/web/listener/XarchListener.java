/*
 * Starts the Spring web context through the standard loader, keeps it in a static field, then
 * calls fit on every XarchPluginFit bean. The static getters read beans from that stored context,
 * for code that cannot have beans injected.
 */
package com.zentatro.xarch.core.web.listener;

import com.zentatro.xarch.core.plugin.XarchPluginFit;

import javax.servlet.ServletContextEvent;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 启动Spring上下文并保存，所有插件加载完成后执行每个XarchPluginFit的fit方法
 */
public class XarchListener extends ContextLoaderListener {

	/**
	 * Stays null until contextInitialized has run, and the static getters throw
	 * NullPointerException if they are called before then.
	 */
	private static ApplicationContext context;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		super.contextInitialized(event);
		// This read must follow super.contextInitialized, which creates and publishes the context.
		// The required lookup throws if the context is absent.
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(event.getServletContext());
		// Fits run only after every bean exists, in the order the returned map gives.
		for (XarchPluginFit fit : context.getBeansOfType(XarchPluginFit.class).values()) {
			fit.fit();
		}
	}

	/**
	 * @throws BeansException 找不到Bean时
	 */
	public static Object getBean(String name) throws BeansException {
		return context.getBean(name);
	}

	/**
	 * 找不到Bean时返回null
	 */
	public static Object getBeanNotRequired(String name) {
		// Checking containsBean first avoids the exception that getBean throws for an unknown
		// name.
		return context.containsBean(name) ? context.getBean(name) : null;
	}
}

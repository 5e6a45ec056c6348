/*
 * Spring component that keeps the ApplicationContext handed to it at startup and forwards bean
 * lookups by type or by name.
 */
package com.zentatro.xarch.core.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有Spring应用上下文，供服务类获取其它Bean
 */
@Component
public class BeanContextAware implements ApplicationContextAware {

	private ApplicationContext context;

	public void setApplicationContext(ApplicationContext context) throws BeansException {
		this.context = context;
	}

	public <T> T getBean(Class<T> clazz) {
		// context is null until Spring calls setApplicationContext, so lookups before that throw
		// NullPointerException.
		return context.getBean(clazz);
	}

	public Object getBean(String name) {
		return context.getBean(name);
	}
}

/*
 * Exposes a DAO interface as a JDK proxy whose only working call is getRepository. The last
 * argument is taken as the entity class and its repository is looked up in the bean factory. With
 * two arguments, the result is cast to the first, which is a DAO class. Object methods run on this
 * factory bean, and any other method throws.
 */
package com.zentatro.xarch.data.jpa.support;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.ListableBeanFactory;

/**
 * 通用DAO(longIDDao、stringIDDao、assignedIDDao)：尚未绑定实体，只能通过getRepository取得实体对应的Repository
 */
public class XarchGenericDaoFactoryBean implements FactoryBean<Object>, BeanFactoryAware, InvocationHandler {

	private Class<?> daoInterface;

	private ListableBeanFactory beanFactory;

	public void setDaoInterface(Class<?> daoInterface) {
		this.daoInterface = daoInterface;
	}

	public void setBeanFactory(BeanFactory beanFactory) {
		// The cast assumes a listable factory, because the lookup must list repository beans. Any
		// other factory type fails here with ClassCastException.
		this.beanFactory = (ListableBeanFactory) beanFactory;
	}

	public Object getObject() {
		// Each call builds a new proxy, and because isSingleton is true the container keeps one.
		return Proxy.newProxyInstance(daoInterface.getClassLoader(), new Class<?>[] { daoInterface }, this);
	}

	public Class<?> getObjectType() {
		return daoInterface;
	}

	public boolean isSingleton() {
		return true;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			// equals, hashCode and toString run on this factory bean rather than on the proxy.
			return method.invoke(this, args);
		}
		if (!"getRepository".equals(method.getName())) {
			throw new UnsupportedOperationException(daoInterface.getSimpleName() + "未绑定实体，请先调用bindingDao");
		}
		Object repository = XarchJpaRepository.getRepository(beanFactory, (Class<?>) args[args.length - 1]);
		// Example: getRepository(BookDao.class, Book.class) looks up Book and casts the result to
		// BookDao, while getRepository(Book.class) returns it uncast.
		return args.length == 1 ? repository : ((Class<?>) args[0]).cast(repository);
	}
}

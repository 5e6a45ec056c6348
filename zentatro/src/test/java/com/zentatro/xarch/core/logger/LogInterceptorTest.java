/*
 * Tests the business-log interceptor without a container. A stub LoggerService collects saved
 * entries, a fresh ActionContext supplies parameters and session, and a mock request gives the
 * URI. One JDK proxy plays ActionInvocation, ActionProxy and ValueStack, answers the calls it
 * knows, and returns further proxies for the rest. The tests check how expressions resolve, which
 * fields are written, and that records below the configured level are dropped.
 */
package com.zentatro.xarch.core.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zentatro.xarch.core.entity.BusinessLogEntity;
import com.zentatro.xarch.core.web.struts2.LongIDController;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.util.ValueStack;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;

public class LogInterceptorTest {

	/**
	 * Each method carries a different action and level. look also has a logger expression that
	 * reads from three sources.
	 */
	public static class Action extends LongIDController<BusinessLogEntity> {
		private static final long serialVersionUID = 1L;

		@Logger(action = "看", logger = "${stackValue}/${param}/${sessionValue}!")
		public Object look() {
			return "success";
		}

		@Logger(action = "调试", level = "DEBUG")
		public Object debug() {
			return "success";
		}

		@Logger(action = "错误", level = "ERROR")
		public Object error() {
			return "success";
		}
	}

	/**
	 * Filled by the stub service. JUnit creates a new test instance per test, so each test starts
	 * with an empty list.
	 */
	private final List<BusinessLogEntity> saved = new ArrayList<BusinessLogEntity>();
	private final LogInterceptor interceptor = new LogInterceptor();

	@Before
	public void context() {
		// Written by reflection into the private field, replacing the service with one that only
		// records each entity passed to save.
		ReflectionTestUtils.setField(interceptor, "loggerService", new LoggerService() {
			public BusinessLogEntity save(BusinessLogEntity log) {
				saved.add(log);
				return log;
			}
		});
		// A new context for each test keeps state from leaking between tests. Its parameters and
		// session are the second and third sources for expressions.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ActionContext.getContext().setParameters(new HashMap<String, Object>(java.util.Collections.singletonMap("param", new String[] { "p1" })));
		ActionContext.getContext().setSession(new HashMap<String, Object>(java.util.Collections.singletonMap("sessionValue", "s1")));
		// The request URI is what the test later expects as the log model.
		ServletActionContext.setRequest(new MockHttpServletRequest("GET", "/things/1.json"));
	}

	private ActionInvocation invocation(final String method) {
		// findString answers only stackValue, and param and sessionValue give null here. So p1 and
		// s1 in the expected text must come from the parameters and the session.
		final Map<String, String> stack = java.util.Collections.singletonMap("stackValue", "v1");
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getName().equals("getAction")) {
					return new Action();
				}
				if (m.getName().equals("getMethod")) {
					return method;
				}
				if (m.getName().equals("findString")) {
					return stack.get(args[0]);
				}
				if (m.getName().equals("getInvocationContext")) {
					return ActionContext.getContext();
				}
				if (m.getName().equals("invoke")) {
					return "success";
				}
				// Any other call returns a further proxy of its return type with the same handler,
				// so chained calls keep working. This works only where that type is an interface.
				return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { m.getReturnType() }, this);
			}
		};
		// One object implements all three interfaces, so a single handler serves calls made
		// through any of them.
		return (ActionInvocation) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ActionInvocation.class, ActionProxy.class,
				ValueStack.class }, handler);
	}

	@Test
	public void expressionsResolveFromTheStackThenTheParametersThenTheSession() throws Exception {
		interceptor.intercept(invocation("look"));
		BusinessLogEntity log = saved.get(0);
		// Expected text: v1 from the stack, p1 as the parameter's first value, and s1 from the
		// session, joined by the literal slashes and a trailing !.
		assertEquals("v1/p1/s1!", log.getOpTarget());
		assertEquals("看", log.getAction());
		assertEquals("/things/1.json", log.getModel());
		// The success result is recorded because invoke returned normally.
		assertEquals("成功", log.getResult());
		// No user is set in this context, so the user id stays null.
		assertNull(log.getUserId());
	}

	@Test
	public void onlyRecordsAtOrAboveTheConfiguredLevelAreSaved() throws Exception {
		interceptor.intercept(invocation("debug"));
		// Under the default level, the DEBUG record is not saved.
		assertEquals(0, saved.size());
		interceptor.setLogLevel("WARN");
		interceptor.intercept(invocation("look"));
		// At WARN, look, which gives no level, is not saved either, so its level ranks below WARN.
		assertEquals(0, saved.size());
		interceptor.intercept(invocation("error"));
		// ERROR is at or above WARN, so this is the first and only entry saved.
		assertEquals("错误", saved.get(0).getAction());
	}
}

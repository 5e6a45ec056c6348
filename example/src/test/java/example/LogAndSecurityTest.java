/*
 * Checks the operation log and the security filter, reading log rows back through the log's own
 * search endpoint, newest first, filtered by URL. Logins go through ExampleServer's shared cookie
 * store, so a session opened in one test stays for the calls after it. theHeaderKeyCheck switches
 * security on in the live bean and switches it off again in finally, because other test classes
 * run against the same server.
 */
package example;

import static example.ExampleServer.call;
import static example.ExampleServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentatro.xarch.core.security.filter.SecurityFilterChainProxy;
import com.zentatro.xarch.core.web.listener.XarchListener;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.BeforeClass;
import org.junit.Test;

public class LogAndSecurityTest {

	@BeforeClass
	public static void start() throws Exception {
		ExampleServer.start();
	}

	/**
	 * Answers the newest row for the filter, or null when no row matches. The null is how the test
	 * detects a URL that is not logged.
	 */
	private static JsonNode lastLog(String filters) throws Exception {
		JsonNode rows = ExampleServer.json("/logs/0/search.json?P_orders=id%20desc&" + filters).get("data");
		return rows.size() == 0 ? null : rows.get(0);
	}

	@Test
	public void callsAreLoggedWithTheUserAndTheResult() throws Exception {
		// After a good login the redirect points at the books list.
		assertTrue(login("admin", "admin").endsWith("/books.json"));
		String id = new ObjectMapper().readTree(call("POST", "/books.json", "{\"title\":\"logged\"}")[2]).get("id").asText();
		JsonNode created = lastLog("S_EQ_url=/books.json");
		assertEquals("添加", created.get("action").asText());
		assertEquals("/books.json", created.get("model").asText());
		assertEquals(id, created.get("opTarget").asText());
		assertEquals("成功", created.get("result").asText());
		assertEquals("127.0.0.1", created.get("ip").asText());
		assertTrue(created.get("userId").asText().length() > 0);
		// Deleting an id that does not exist answers 500, and that call is logged with the failure
		// result.
		assertEquals("500", call("DELETE", "/books/999999.json")[0]);
		assertEquals("失败", lastLog("S_EQ_url=/books/999999.json").get("result").asText());
		call("GET", "/login.html");
		assertEquals(null, lastLog("S_EQ_url=/login.html"));
	}

	@Test
	public void aWrongPasswordIsLoggedAndRedirected() throws Exception {
		assertTrue(login("admin", "wrong").contains("/login.html"));
		JsonNode failed = lastLog("S_EQ_url=/j_spring_security_check");
		assertEquals("登录名：admin", failed.get("opTarget").asText());
		assertEquals("失败", failed.get("result").asText());
		// A GET to the login URL, with no form data, also redirects to the login page, and it is
		// logged with an empty login name.
		assertTrue(call("GET", "/j_spring_security_check")[3].contains("/login.html"));
		assertEquals("登录名：", lastLog("S_EQ_url=/j_spring_security_check").get("opTarget").asText());
	}

	@Test
	public void logoutIsLoggedAndClearsTheCookie() throws Exception {
		login("admin", "admin");
		String[] logout = call("GET", "/j_spring_security_logout");
		assertEquals("302", logout[0]);
		// The logout answer sets the login name cookie again, which is what clears it.
		assertTrue(logout[4], logout[4].startsWith("_xarch_loginuser_name_="));
		assertEquals("退出", lastLog("S_EQ_url=/j_spring_security_logout").get("action").asText());
	}

	@Test
	public void theHeaderKeyCheck() throws Exception {
		SecurityFilterChainProxy proxy = (SecurityFilterChainProxy) XarchListener.getBean("securityFilterChainProxy");
		try {
			proxy.setUseSecurity(true);
			// With security on, a User-Agent other than xarch-client gets an empty body. The same
			// key sent in User-Agent-Reamy also passes.
			assertEquals("", call("GET", "/books/0/search.json", null, "User-Agent", "other")[2]);
			assertTrue(call("GET", "/books/0/search.json", null, "User-Agent", "xarch-client")[2].contains("\"total\""));
			assertTrue(call("GET", "/books/0/search.json", null, "User-Agent", "other", "User-Agent-Reamy", "xarch-client")[2].contains("\"total\""));
		} finally {
			proxy.setUseSecurity(false);
		}
	}
}

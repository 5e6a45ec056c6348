/*
 * Runs create, read, update and delete against the example web application over HTTP, after
 * ExampleServer.start in @BeforeClass has brought the server up. Each test takes the id out of a
 * create answer with idOf and reuses it in later paths, so the steps inside a test depend on their
 * order. Besides the JSON and XML round trips, it checks a session id after the extension, the F_
 * property filter, and a service bean that hands out a service bound to another entity.
 */
package example;

import static example.ExampleServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentatro.xarch.core.service.AbstractService;
import com.zentatro.xarch.core.service.AssignedIDService;
import com.zentatro.xarch.core.web.listener.XarchListener;

import example.entity.Category;

import org.junit.BeforeClass;
import org.junit.Test;

public class CrudTest {

	@BeforeClass
	public static void start() throws Exception {
		ExampleServer.start();
	}

	/**
	 * Works only when id is the first key of the JSON object. For {"id":12,"title":...} it gives
	 * 12, and for {"id":"HIST",...} it gives HIST without the quotes; any other shape comes back
	 * as the whole string unchanged.
	 */
	private static String idOf(String json) {
		return json.replaceAll("^\\{\"id\":\"?([^,\"]*)\"?,.*$", "$1");
	}

	@Test
	public void bookRoundTripInJson() throws Exception {
		String[] created = call("POST", "/books.json", "{\"title\":\"Dune\",\"price\":30,\"published\":\"1965-08-01\"}");
		// The body is passed as the assertion message, so a failed create shows what the server
		// answered.
		assertEquals(created[2], "200", created[0]);
		String id = idOf(created[2]);
		assertTrue(created[2], created[2].contains("\"published\":\"1965-08-01\""));
		assertEquals("200", call("PUT", "/books/" + id + ".json", "{\"id\":" + id + ",\"title\":\"Dune II\",\"price\":31}")[0]);
		String[] shown = call("GET", "/books/" + id + ".json");
		assertTrue(shown[1], shown[1].startsWith("application/json"));
		assertTrue(shown[2], shown[2].contains("\"title\":\"Dune II\""));
		assertEquals("200", call("GET", "/books/new.json")[0]);
		assertTrue(call("GET", "/books/" + id + "/edit.json")[2].contains("Dune II"));
		assertEquals("200", call("GET", "/books.json")[0]);
		assertEquals("200", call("DELETE", "/books/" + id + ".json")[0]);
		// After the delete, a GET answers 500 with this message in the body rather than a 404.
		ExampleServer.failsWith("Source must not be null", "GET", "/books/" + id + ".json", null);
	}

	@Test
	public void assignedAndStringIdsInXml() throws Exception {
		// Category takes an assigned String id from the request body, while books get their
		// numeric id from the server.
		assertEquals("200", call("POST", "/categories.json", "{\"id\":\"HIST\",\"name\":\"History\"}")[0]);
		String[] category = call("GET", "/categories/HIST.xml");
		assertTrue(category[1], category[1].startsWith("application/xml"));
		assertEquals("<Category xmlns=\"\"><id>HIST</id><name>History</name></Category>", category[2]);
		// E_entity_class picks the entity the users path works on. A class that is not an entity,
		// such as ArrayList, is answered with a 500.
		String users = "/users.json?E_entity_class=com.zentatro.xarch.core.security.entity.SysUser";
		String id = idOf(call("POST", users, "{\"loginName\":\"reader\",\"password\":\"x\"}")[2]);
		String[] user = call("GET", "/users/" + id + ".xml?E_entity_class=com.zentatro.xarch.core.security.entity.SysUser");
		// The XML must hold the login name and must not mention the password anywhere.
		assertTrue(user[2], user[2].contains("<loginName>reader</loginName>") && !user[2].contains("password"));
		ExampleServer.failsWith("实体类名无效[java.util.ArrayList]", "GET", "/users/0/search.json?E_entity_class=java.util.ArrayList", null);
	}

	@Test
	public void sessionIdAfterTheExtensionAndPropertyFilter() throws Exception {
		String id = idOf(call("POST", "/books.json", "{\"title\":\"Emma\",\"price\":9}")[2]);
		// The ;jsessionid path parameter sits after the .json extension, and the answer must still
		// be JSON.
		String[] shown = call("GET", "/books/" + id + ".json;jsessionid=abc");
		assertEquals("200", shown[0]);
		assertTrue(shown[1], shown[1].startsWith("application/json"));
		// F_=id,title keeps only those two properties, in that order, so price is left out.
		assertEquals("{\"id\":" + id + ",\"title\":\"Emma\"}", call("GET", "/books/" + id + ".json?F_=id,title")[2]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void servicesAndDaosBindToTheAskedEntity() throws Exception {
		call("POST", "/categories.json", "{\"id\":\"POEM\",\"name\":\"Poetry\"}");
		// The bean is looked up after start has run; it is then asked for a service bound to
		// Category with String ids.
		AbstractService<?, ?, ?> service = (AbstractService<?, ?, ?>) XarchListener.getBean("longIDService");
		AssignedIDService<Category, String> categories = service.getServiceAndBinding(AssignedIDService.class, Category.class);
		assertEquals("Poetry", categories.getByID("POEM").getName());
	}
}

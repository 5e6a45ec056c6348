/*
 * Checks the search endpoint's paging, ordering and F_ property filter, and the dhtmlx grid, tree
 * and menu shapes, over three books created once. Titles and prices run in different orders
 * (list-b 2, list-a 3, list-c 1), so ordering by title and ordering by price give different first
 * rows. ids keeps the ids in creation order: ids[0] is list-b, ids[1] is list-a and ids[2] is
 * list-c, and the dhtmlx tests use them to mark rows.
 */
package example;

import static example.ExampleServer.call;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchTest {

	private static final String LIST = "/books/0/search.json?S_LIKE_title=list-";

	private static String[] ids = new String[3];

	@BeforeClass
	public static void books() throws Exception {
		ExampleServer.start();
		int i = 0;
		for (String book : new String[] { "{\"title\":\"list-b\",\"price\":2}", "{\"title\":\"list-a\",\"price\":3}", "{\"title\":\"list-c\",\"price\":1}" }) {
			ids[i++] = json(call("POST", "/books.json", book)[2]).get("id").asText();
		}
	}

	private static JsonNode json(String body) throws Exception {
		return new com.fasterxml.jackson.databind.ObjectMapper().readTree(body);
	}

	@Test
	public void searchListsEveryMatchingRow() throws Exception {
		JsonNode list = ExampleServer.json(LIST);
		assertEquals(3, list.get("total").asInt());
		assertEquals(3, list.get("data").size());
		// Without P_orders the first row is list-b, ids[0], the first one created. F_=id leaves
		// only its id.
		assertEquals("{\"id\":" + ids[0] + "}", ExampleServer.json(LIST + "&F_=id").get("data").get(0).toString());
	}

	@Test
	public void pagingWithOrderGivesThePageAndTheTotal() throws Exception {
		JsonNode sorted = ExampleServer.json(LIST + "&P_orders=title");
		assertEquals("list-a", sorted.get("data").get(0).get("title").asText());
		// Ordered by price desc the rows run list-a 3, list-b 2, list-c 1. Page 2 of size 2
		// therefore holds list-c alone.
		JsonNode page = ExampleServer.json(LIST + "&P_pagesize=2&P_pageNumber=2&P_orders=price%20desc");
		assertEquals(3, page.get("total").asInt());
		assertEquals(2, page.get("pageNumber").asInt());
		assertEquals(1, page.get("data").size());
		assertEquals("list-c", page.get("data").get(0).get("title").asText());
	}

	@Test
	public void dhtmlxGrid() throws Exception {
		// Ordered by title the first row is list-a, ids[1]. P_CHECKED marks it, P_UD puts its
		// price of 3 in userdata, and P_KIDS gives xmlkids. P_SELECT names ids[0], list-b, which
		// comes second.
		JsonNode grid = ExampleServer.json(LIST + "&P_orders=title&E_frame_name=dhtmlx&E_model_name=datagrid&P_CHECKED=" + ids[1] + "&P_SELECT=" + ids[0]
				+ "&P_UD=price&P_KIDS=price&F_=title");
		assertEquals(3, grid.get("total_count").asInt());
		JsonNode row = grid.get("rows").get(0);
		assertEquals(ids[1], row.get("id").asText());
		assertEquals("{\"title\":\"list-a\"}", row.get("data").toString());
		assertEquals(3, row.get("userdata").get("price").asInt());
		assertEquals("1", row.get("xmlkids").asText());
		assertEquals("1", row.get("checked").asText());
		assertEquals("1", grid.get("rows").get(1).get("selected").asText());
	}

	@Test
	public void dhtmlxTree() throws Exception {
		// By title, ids[1], ids[0] and ids[2] come first, second and third, so open, select and
		// checked land on items 0, 1 and 2.
		JsonNode tree = ExampleServer.json(LIST + "&P_orders=title&E_frame_name=dhtmlx&E_model_name=tree&P_OPEN=" + ids[1] + "&P_SELECT=" + ids[0]
				+ "&P_CHECKED=" + ids[2] + "&P_UD=price&P_NOCHILD=price");
		JsonNode item = tree.get("item").get(0);
		assertEquals("list-a", item.get("text").asText());
		assertEquals(1, item.get("open").asInt());
		assertEquals(0, item.get("child").asInt());
		assertEquals("{\"name\":\"price\",\"content\":3}", item.get("userdata").get(0).toString());
		assertEquals(1, tree.get("item").get(1).get("select").asInt());
		assertEquals(1, tree.get("item").get(2).get("checked").asInt());
	}

	@Test
	public void dhtmlxMenu() throws Exception {
		// The checked item becomes a checkbox item, and the menu still lists all three rows.
		JsonNode menu = ExampleServer.json(LIST + "&P_orders=title&E_frame_name=dhtmlx&E_model_name=menu&P_CHECKED=" + ids[1] + "&P_NOCHILD=published");
		JsonNode item = menu.get("item").get(0);
		assertEquals("list-a", item.get("text").asText());
		assertEquals("checkbox", item.get("type").asText());
		assertEquals(true, item.get("complex").asBoolean());
		assertEquals(3, menu.get("item").size());
	}
}

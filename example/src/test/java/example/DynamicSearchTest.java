/*
 * Checks the dsearch endpoint, whose rows carry the joined categoryName, over three books priced 1
 * to 3 that are created once under category DYN. Every query is pinned to that category with
 * S_EQ_categoryName, so books that other test classes add to the shared server are not counted.
 */
package example;

import static example.ExampleServer.call;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.BeforeClass;
import org.junit.Test;

public class DynamicSearchTest {

	private static final String DSEARCH = "/books/0/dsearch.json?S_EQ_categoryName=Dynamic";

	@BeforeClass
	public static void books() throws Exception {
		ExampleServer.start();
		call("POST", "/categories.json", "{\"id\":\"DYN\",\"name\":\"Dynamic\"}");
		for (int price = 1; price <= 3; price++) {
			call("POST", "/books.json", "{\"title\":\"dyn-" + price + "\",\"price\":" + price + ",\"category\":{\"id\":\"DYN\"}}");
		}
	}

	@Test
	public void dsearchListsTheJoinedRows() throws Exception {
		JsonNode rows = ExampleServer.json(DSEARCH + "&P_orders=price%20desc").get("data");
		assertEquals(3, rows.size());
		assertEquals("dyn-3", rows.get(0).get("title").asText());
		assertEquals("Dynamic", rows.get(0).get("categoryName").asText());
		// S_LT_price=2 leaves only the book priced 1. A bare title parameter also filters,
		// matching dyn-2 alone.
		assertEquals(1, ExampleServer.json(DSEARCH + "&S_LT_price=2").get("data").size());
		assertEquals(1, ExampleServer.json(DSEARCH + "&title=dyn-2").get("data").size());
	}

	@Test
	public void dsearchPages() throws Exception {
		// With two rows a page ordered by price, page 2 holds only the third row, dyn-3, while
		// total still counts all 3. Page 3 lies past the end: it comes back empty but keeps the
		// same total.
		JsonNode page = ExampleServer.json(DSEARCH + "&P_pagesize=2&P_pageNumber=2&P_orders=price");
		assertEquals(3, page.get("total").asInt());
		assertEquals("dyn-3", page.get("data").get(0).get("title").asText());
		JsonNode past = ExampleServer.json(DSEARCH + "&P_pagesize=2&P_pageNumber=3");
		assertEquals(3, past.get("total").asInt());
		assertEquals(0, past.get("data").size());
	}

	@Test
	public void aControllerWithoutAPlanAnswersAnError() throws Exception {
		ExampleServer.failsWith("找不到指定的查询计划", "GET", "/categories/0/dsearch.json", null);
	}
}

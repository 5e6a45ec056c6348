/*
 * Books are created in category OPS, and every search is pinned to that category through the OPS
 * prefix, so books from other classes on the server are not counted. The rows are chosen so that
 * each operator splits them: prices 10, 20 and 30, one book with no published date, and one with
 * an empty title. queryBuilderConditions makes no HTTP call: it builds SQL for the BookView query
 * directly from the same filter parsing.
 */
package example;

import static example.ExampleServer.call;
import static org.junit.Assert.assertEquals;

import com.zentatro.xarch.core.utils.QueryBuilder;
import com.zentatro.xarch.core.utils.SearchFilter;
import com.zentatro.xarch.core.utils.SearchSpecification;

import example.query.BookView;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Query;

import org.hibernate.ejb.HibernateQuery;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.domain.Sort;

/**
 * The operator rules of SearchSpecification: as JPA criteria (through search) and as SQL for QueryBuilder.
 */
public class SearchSpecificationTest {

	private static final String OPS = "/books/0/search.json?S_EQ_category.id=OPS&";

	@BeforeClass
	public static void books() throws Exception {
		ExampleServer.start();
		call("POST", "/categories.json", "{\"id\":\"OPS\",\"name\":\"Operators\"}");
		call("POST", "/books.json", "{\"title\":\"alpha\",\"price\":10,\"published\":\"2001-01-01\",\"category\":{\"id\":\"OPS\"}}");
		call("POST", "/books.json", "{\"title\":\"beta\",\"price\":20,\"category\":{\"id\":\"OPS\"}}");
		call("POST", "/books.json", "{\"title\":\"\",\"price\":30,\"published\":\"2003-01-01\",\"category\":{\"id\":\"OPS\"}}");
	}

	private static int count(String filters) throws Exception {
		return ExampleServer.json(OPS + filters).get("total").asInt();
	}

	@Test
	public void criteriaOperators() throws Exception {
		assertEquals(3, count(""));
		assertEquals(1, count("S_EQ_price=20"));
		assertEquals(1, count("S_LIKE_title=lph"));
		// GT and LT are strict. Of 10, 20 and 30, price > 10 matches 2 and price < 20 matches 1.
		// GTE and LTE include 20, so each matches 2.
		assertEquals(2, count("S_GT_price=10"));
		assertEquals(1, count("S_LT_price=20"));
		assertEquals(2, count("S_GTE_price=20"));
		assertEquals(2, count("S_LTE_price=20"));
		assertEquals(1, count("S_GT_published=2002-01-01"));
		// For NULL, NNULL, BLANK and NBLANK the value x is not compared; it only fills the
		// parameter.
		assertEquals(1, count("S_NULL_published=x"));
		assertEquals(2, count("S_NNULL_published=x"));
		assertEquals(1, count("S_BLANK_title=x"));
		assertEquals(2, count("S_NBLANK_title=x"));
		assertEquals(3, count("S_EQ_category.name=Operators"));
		// A property the entity lacks fails with a 500 that names it.
		ExampleServer.failsWith("Unable to resolve attribute [nothing]", "GET", OPS + "S_EQ_nothing=1", null);
	}

	@Test
	public void queryBuilderConditions() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// Every operator appears once, all with the value 1, so each should yield exactly one SQL
		// fragment.
		for (String key : new String[] { "EQ_categoryName", "LIKE_title", "GT_price", "LT_price", "GTE_price", "LTE_price", "NULL_id", "BLANK_title",
				"NNULL_id", "NBLANK_title" }) {
			params.put(key, "1");
		}
		SearchSpecification<BookView> spec = new SearchSpecification<BookView>(SearchFilter.parse(params).values(), BookView.class);
		String sql = spec.toPredicate(QueryBuilder.getQueryBuilder(BookView.class));
		for (String condition : new String[] { "c.name = ?", "b.title like ?", "b.price > ?", "b.price < ?", "b.price >= ?", "b.price <= ?",
				"b.id is null", "b.title = ?", "b.id is not null", "b.title <> ?" }) {
			// A split with limit -1 keeps trailing empty pieces, so pieces minus one counts how
			// often the condition occurs, even at the end of the SQL.
			assertEquals(sql, 1, sql.split(java.util.regex.Pattern.quote(condition), -1).length - 1);
		}
		// Ten conditions joined together need nine ands.
		assertEquals(9, sql.split(" and ").length - 1);
		params.clear();
		params.put("GT_price", "5");
		// Reading the SQL back from the Hibernate query checks the whole statement: BookView's
		// columns, the category join, and the order by title ASC that Sort adds.
		Query query = QueryBuilder.getQueryBuilder(BookView.class).createQuery(new SearchSpecification<BookView>(SearchFilter.parse(params).values(),
				BookView.class), new Sort("title"));
		assertEquals("select b.title, b.price, c.name, b.id from Book b left join Category c on c.id = b.category_id where b.price > ? order by b.title ASC",
				((HibernateQuery) query).getHibernateQuery().getQueryString());
	}
}

/*
 * Prototype-scoped controller giving the LongIDController actions on Book, with a query plan named
 * bookView that returns BookView rows.
 */
package example.web;

import com.zentatro.xarch.core.persistence.QueryPlan;
import com.zentatro.xarch.core.persistence.QueryPlans;
import com.zentatro.xarch.core.web.struts2.LongIDController;

import example.entity.Book;
import example.query.BookView;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
@QueryPlans(@QueryPlan(name = "bookView", returnType = BookView.class))
public class BookController extends LongIDController<Book> {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initModel() {
		// Each controller instance starts from a new Book.
		model = new Book();
	}
}

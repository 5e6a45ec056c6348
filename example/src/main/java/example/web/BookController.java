package example.web;

import com.zentatro.xarch.core.web.struts2.LongIDController;

import example.entity.Book;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class BookController extends LongIDController<Book> {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initModel() {
		model = new Book();
	}
}

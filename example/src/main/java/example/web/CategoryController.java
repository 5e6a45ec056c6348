/*
 * Prototype-scoped controller for Category, with user-assigned String ids; each instance starts
 * from a new Category model.
 */
package example.web;

import com.zentatro.xarch.core.web.struts2.AssignedIDController;

import example.entity.Category;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class CategoryController extends AssignedIDController<String, Category> {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initModel() {
		model = new Category();
	}
}

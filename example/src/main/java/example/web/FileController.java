/*
 * Prototype-scoped controller over Document records with Long ids; each instance starts from a new
 * Document model.
 */
package example.web;

import com.zentatro.xarch.core.web.struts2.LongIDController;

import example.entity.Document;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class FileController extends LongIDController<Document> {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initModel() {
		model = new Document();
	}
}

/*
 * Prototype-scoped controller over BusinessLogEntity records with Long ids.
 */
package example.web;

import com.zentatro.xarch.core.entity.BusinessLogEntity;
import com.zentatro.xarch.core.web.struts2.LongIDController;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 业务日志，用search查询
 */
@Controller
@Scope("prototype")
public class LogController extends LongIDController<BusinessLogEntity> {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initModel() {
		// Each instance starts from an empty log entry as its model.
		model = new BusinessLogEntity();
	}
}

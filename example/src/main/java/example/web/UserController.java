/*
 * Prototype-scoped controller for SysUser with String ids; unlike the other controllers it sets no
 * model itself.
 */
package example.web;

import com.zentatro.xarch.core.security.entity.SysUser;
import com.zentatro.xarch.core.web.struts2.StringIDController;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 系统用户：实体类由请求参数E_entity_class给出
 */
@Controller
@Scope("prototype")
public class UserController extends StringIDController<SysUser> {

	private static final long serialVersionUID = 1L;
}

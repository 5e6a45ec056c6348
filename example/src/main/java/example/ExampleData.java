/*
 * On start-up, fit() saves a user with login name admin and the MD5 of "admin" as password, the
 * login that the example tests use.
 */
package example;

import com.zentatro.utils.EncodeUtils;
import com.zentatro.xarch.core.plugin.XarchPluginFit;
import com.zentatro.xarch.core.security.entity.SysUser;
import com.zentatro.xarch.core.service.StringIDService;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 示例启动后创建一个登录用户：admin / admin
 */
@Component
public class ExampleData implements XarchPluginFit {

	@Resource(name = "stringIDService")
	private StringIDService<SysUser> users;

	public void fit() {
		SysUser admin = new SysUser();
		admin.setLoginName("admin");
		admin.setPassword(EncodeUtils.MD5("admin"));
		// The shared service is generic, so it is pointed at SysUser before save.
		users.bindingDao(SysUser.class);
		users.save(admin);
	}
}

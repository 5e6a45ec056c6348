/*
 * Writes a business log entry for each logout that has an authentication, clears the login-name
 * cookie, then delegates to the base logout handler for the redirect.
 */
package com.zentatro.xarch.core.logger;

import com.zentatro.utils.WebUtils;
import com.zentatro.xarch.core.entity.BusinessLogEntity;
import com.zentatro.xarch.core.security.entity.SysUser;

import java.io.IOException;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.SimpleUrlLogoutSuccessHandler;

/**
 * 
 * Spring Security：登出成功业务日志
 * 
 */
public class LogoutSuccessHandler extends SimpleUrlLogoutSuccessHandler {
	
	@Resource(name="businessLoggerService")
	private LoggerService logger;
	
	@Override
	public void onLogoutSuccess(HttpServletRequest request,	HttpServletResponse response, Authentication authentication)	throws IOException, ServletException {
		// With no authentication nothing is logged, but the cookie is still cleared and the base
		// handler still runs.
		if(authentication != null){
			BusinessLogEntity log = new BusinessLogEntity();
			log.setModel("登录系统");
			log.setAction("退出");
			log.setIp(WebUtils.getIpAddr(request));
			log.setOpTarget("退出系统");
			log.setResult("成功");
			// The principal is cast to SysUser to record the user id.
			log.setUserId(((SysUser)authentication.getPrincipal()).getId());
			log.setTime(new Date());
			log.setUrl(request.getRequestURI());
			logger.save(log);
		}
		// A cookie of the same name with a null value and the context path is sent so the client's
		// stored login name is replaced.
		Cookie cookie = new Cookie("_xarch_loginuser_name_", null);
		cookie.setPath(request.getContextPath());
		response.addCookie(cookie);
		super.onLogoutSuccess(request, response, authentication);
	}
}

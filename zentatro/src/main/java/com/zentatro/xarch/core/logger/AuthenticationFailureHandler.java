/*
 * Records each failed login as a business log entry, then lets the Spring Security base handler do
 * its usual failure redirect or forward. The entry's target is the attempted login name taken from
 * the exception.
 */
package com.zentatro.xarch.core.logger;

import com.zentatro.utils.WebUtils;
import com.zentatro.xarch.core.entity.BusinessLogEntity;

import java.io.IOException;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

/**
 * 
 * Spring Security：登录失败业务日志
 * 
 */
public class AuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {

	@Resource(name="businessLoggerService")
	private LoggerService logger;
	
	@Override
	public void onAuthenticationFailure(HttpServletRequest request,	HttpServletResponse response, AuthenticationException exception)	throws IOException, ServletException {
		BusinessLogEntity log = new BusinessLogEntity();
		log.setModel("登录系统");
		log.setAction("登录");
		log.setIp(WebUtils.getIpAddr(request));
		// The exception may carry no authentication, which leaves only the label followed by an
		// empty name.
		log.setOpTarget(new StringBuilder("登录名：").append(exception.getAuthentication() == null ? "" : exception.getAuthentication().getName()).toString());
		log.setResult("失败");
		log.setTime(new Date());
		log.setUrl(request.getRequestURI());
		logger.save(log);
		// Saving happens first, so if the save throws, the base handler is never reached.
		super.onAuthenticationFailure(request, response, exception);
	}
}

/*
 * Struts2 interceptor that turns Logger annotations on an action method or class into a
 * BusinessLogEntity around the action call. Before invoking, intercept builds the entry from the
 * method annotation or, failing that, the class annotation; after invoking, it marks failure on
 * action errors or exceptions. In finally it fills the target, resolves ${name} placeholders
 * against the value stack, request parameters and session, and saves through LoggerService only
 * when the entry's level passes logLevel. Errors while building or saving the entry are only
 * warned.
 */
package com.zentatro.xarch.core.logger;

import com.zentatro.utils.StringUtils;
import com.zentatro.utils.WebUtils;
import com.zentatro.xarch.core.entity.BusinessLogEntity;
import com.zentatro.xarch.core.security.entity.SysUser;
import com.zentatro.xarch.core.web.listener.XarchListener;
import com.zentatro.xarch.core.web.struts2.AbstractController;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.util.ValueStack;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.struts2.ServletActionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 业务操作日志拦截器,用于记录系统用户的业务操作日志
 * 
 */
public class LogInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = -6886633629317392431L;

	/** 系统LOG */
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(this.getClass());
	
	private static final String ELEXPRESSION_PRE = "${";
	
	private static final String ELEXPRESSION_SUF = "}";
	
	@Resource(name="businessLoggerService")
	private LoggerService loggerService;
	
	/**
	 * Threshold compared with each entry's level; stays INFO when no
	 * com.zentatro.xarch.logger.level bean is injected.
	 */
	private Logger.Level logLevel = Logger.Level.INFO;
	
	@Autowired(required=false)
	@Qualifier("com.zentatro.xarch.logger.level")
	public void setLogLevel(String level){
		// Enum.valueOf is case-sensitive and throws on an unknown name, unlike the per-entry
		// level, which is trimmed and uppercased first.
		this.logLevel = Logger.Level.valueOf(level);
	}
	
	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		BusinessLogEntity log = null;
		String opError = "失败";
		Object action = null;
		Logger businessLogger = null;
		Logger classLogger = null;
		try {
			action = invocation.getAction();
			String methodName = invocation.getProxy().getMethod();
			// Only a public no-argument method is found; if lookup fails, the catch below leaves
			// log null and the action still runs without an entry.
			Method method = action.getClass().getMethod(methodName);
			businessLogger = method.getAnnotation(Logger.class);
			classLogger = action.getClass().getAnnotation(Logger.class);
			//根据方法分析记录的分条业务日志
			if (businessLogger != null && businessLogger.log() && !businessLogger.globaldisable() && (classLogger == null || classLogger != null && !classLogger.globaldisable())) {
				opError = businessLogger.opError();
				log = createLogEntity();
				log.setModel(businessLogger.model());
				log.setAction(businessLogger.action());
				log.setResult(businessLogger.opSucess());
			}
			//根据类注解构造日志对象，如果方法没有构造
			if (log == null && classLogger != null && classLogger.log() && !classLogger.globaldisable()) {
				opError = classLogger.opError();
				log = createLogEntity();
				log.setModel(classLogger.model());
				log.setAction(classLogger.action());
				log.setResult(classLogger.opSucess());
			}
			if(log != null){
				//构建日志对象，还没有设置操作菜单或操作action，根据uri设置
				if(log.getModel() == null || "".equals(log.getModel())){
					if(classLogger != null){
						log.setModel(classLogger.model());
					}
					if(log.getModel() == null || "".equals(log.getModel())){
						log.setModel(ServletActionContext.getRequest().getRequestURI());
					}
				}
				if(log.getAction() == null || "".equals(log.getAction())){
					if(classLogger != null){
						log.setAction(classLogger.action());
					}
					if(log.getAction() == null || "".equals(log.getAction())){
						log.setAction(methodName);
					}
				}
			} 
		}catch (Exception ex) {
			logger.warn("分析业务操作日志出现异常", ex);
		}
		try {
			String result = invocation.invoke();
			if(action instanceof ActionSupport){
				ActionSupport act = (ActionSupport) action;
				// Errors recorded on the action count as failure even when invoke returned
				// normally.
				if(act.hasErrors()){
					if(log != null){
						log.setResult(opError);
					}
					// When this optional bean is true the errors become an exception; for example
					// action errors A and B plus field name with error x give "A\r\nB\r\nname：x".
					Boolean showError = (Boolean) XarchListener.getBeanNotRequired("showErrorIfhasActionErrors");
					if (showError != null && showError) {
						String errors = "";
						if (!act.getActionErrors().isEmpty()) {
							for (String error : act.getActionErrors()) {
								if (!"".equals(errors))
									errors += "\r\n";
								errors += error;
							}
						}
						if (!act.getFieldErrors().isEmpty()) {
							Map<String, List<String>> errorMap = act.getFieldErrors();
							for (String fieldName: errorMap.keySet()) {
								if (!"".equals(errors))
									errors += "\r\n";
								errors += fieldName + "：";
								for (String error : errorMap.get(fieldName))
									errors += error;
							}
						}
						throw new Exception(errors);
					}
				}
			}
			return result;
		}catch (Exception ex) {
			// Exceptions from the action or from the error message above mark the entry as failed
			// and are rethrown unchanged.
			if(log != null){
				log.setResult(opError);
			}
			throw ex;
		}finally{
			// Anything thrown while finishing or saving the entry is only warned, so the action's
			// result or exception still reaches the caller.
			try {
				if(log!=null){
					log.setOpTarget(((AbstractController)action).getLogger());
					// Target text from the controller takes priority; the annotation's logger
					// value is the fallback, method before class.
					if(log.getOpTarget() == null || "".equals(log.getOpTarget())){
						if(businessLogger != null){
							log.setOpTarget(businessLogger.logger());
						}else if(classLogger != null){
							log.setOpTarget(classLogger.logger());
						}
					}
					processELExpression(log, invocation.getStack(), invocation.getInvocationContext());
					Logger.Level logLevel = Logger.Level.INFO;
					String levelStr = "INFO";
					if(businessLogger != null){
						levelStr = businessLogger.level();
					}else if(classLogger != null){
						levelStr = classLogger.level();
					}
					// The level may itself hold a placeholder; it is then trimmed and uppercased,
					// so " warn " becomes WARN.
					levelStr = processELExpression(levelStr, invocation.getStack(), invocation.getInvocationContext());
					if(!StringUtils.isEmpty(levelStr)){
						logLevel = Logger.Level.valueOf(levelStr.trim().toUpperCase());
					}
					// Saved only when the configured level does not come before the entry's level
					// in Logger.Level's declaration order.
					if(this.logLevel.compareTo(logLevel) >= 0){
						loggerService.save(log);
					}
				}
			}catch(Exception e){
				logger.warn("记录业务操作日志出现异常", e);
			}
		}
	}

	/**
	 * 处理日志中的EL表达式
	 * @param log
	 * @param stack
	 * @param context
	 */
	private void processELExpression(BusinessLogEntity log, ValueStack stack,	ActionContext context) {
		log.setModel(processELExpression(log.getModel(), stack, context));
		log.setAction(processELExpression(log.getAction(), stack, context));
		log.setOpTarget(processELExpression(log.getOpTarget(), stack, context));
		log.setResult(processELExpression(log.getResult(), stack, context));
	}

	/**
	 * 处理每个字符串的EL表达式
	 * @param expression
	 * @param stack
	 * @param context
	 * @return 表达式为null时返回null；找不到${}时原样返回
	 */
	private String processELExpression(String expression, ValueStack stack, ActionContext context){
		// Indexes 0, 1 and 2 are joined in order: index 1 is resolved as a name and index 2 is
		// processed recursively, so each placeholder in the remaining text is replaced in turn.
		String[] result = StringUtils.split(expression, ELEXPRESSION_PRE, ELEXPRESSION_SUF);
		if(result == null){
			return null;
		}
		if(!"".equals(result[1])){
			// Lookup order is value stack, then request parameter (its first element when it is an
			// array), then session attribute, else empty; "user ${name}" with name=bob on the
			// stack becomes "user bob".
			String value = stack.findString(result[1]);
			if(StringUtils.isEmpty(value)){
				Object params = context.getParameters().get(result[1]);
				if(params != null){
					if(params.getClass().isArray()){
						value = String.valueOf(((Object[])params)[0]);
					}else{
						value = String.valueOf(params);
					}
				}
			}
			if(StringUtils.isEmpty(value)){
				value = context.getSession().get(result[1]) == null ? "" : context.getSession().get(result[1]).toString();
			}
			result[1] = value;
		}
		if(!"".equals(result[2])){
			result[2] = processELExpression(result[2], stack, context);
		}
		return new StringBuilder(String.valueOf(result[0])).append(result[1]).append(result[2]).toString();
	}
	
	/**
	 * 构造日志对象以及系统生成的日志信息
	 * @return
	 */
	private BusinessLogEntity createLogEntity(){
		BusinessLogEntity log = new BusinessLogEntity();
		log.setIp(WebUtils.getIpAddr(ServletActionContext.getRequest()));
		log.setTime(new Date());
		log.setUrl(ServletActionContext.getRequest().getRequestURI());
		// The user id is set only when an authentication exists, and its principal must be a
		// SysUser.
		if(SecurityContextHolder.getContext().getAuthentication() != null){
			log.setUserId(((SysUser)SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getId());
		}
		return log;
	}
}

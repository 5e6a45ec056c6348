/*
 * Servlet filter that passes each request to a Filter bean from the Spring web application
 * context, named by the targetBean init parameter. init stores the config and resolves the bean.
 * doFilter resolves it lazily if that has not yet succeeded, then calls the delegate. With no
 * delegate it goes straight on to the chain. The lifecycle init parameter decides whether this
 * wrapper also calls the delegate's init and destroy.
 */
package com.zentatro.xarch.core.security.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SecurityFilter implements Filter {

    /**
     * Set only at the end of a doInit that did not throw, so a failed lookup is tried again on the
     * next request.
     */
    private boolean initialized = false;
    private Filter delegate = null;
    private FilterConfig filterConfig;
    private boolean servletContainerManaged = false;

    public SecurityFilter() {
        super();
    }

    public void destroy() {
        if (this.servletContainerManaged && this.delegate != null) {
            this.delegate.destroy();
        }
    }

    /**
     * Depends on init having stored filterConfig, since doInit reads it.
     */
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        // 延迟初始化
        if (!this.initialized) {
            doInit();
        }

        if (this.delegate != null) {
            this.delegate.doFilter(request, response, chain);
        } else {
            chain.doFilter(request, response);
        }

    }

    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        doInit();
    }

    /**
     * Synchronized and checks initialized again, so concurrent first requests resolve the bean
     * only once. An empty targetBean is handled like an absent one: no delegate is set, and
     * requests pass through.
     */
    private synchronized void doInit() throws ServletException {
        if (this.initialized) {
            return;
        }
        //取得指定的过滤器Bean。
        String targetBean = this.filterConfig.getInitParameter("targetBean");
        //没有配置应至，则过滤器不执行任何操作
        if ("".equals(targetBean)) {
            targetBean = null;
        }

        if (targetBean != null) {
            ApplicationContext ctx = getContext(this.filterConfig);
            // A named bean that is missing or is not a Filter fails with ServletException, rather
            // than letting requests pass unfiltered.
            if (!ctx.containsBean(targetBean)) {
                throw new ServletException("安全控制过滤器找不到过滤器指定的Bean '"
                        + targetBean + "'");
            }

            Object object = ctx.getBean(targetBean);

            if (!(object instanceof Filter)) {
                throw new ServletException("Bean '" + targetBean
                        + "' does not implement javax.servlet.Filter");
            }
            this.delegate = (Filter) object;
            String lifecycle = this.filterConfig.getInitParameter("lifecycle");
            if ("servlet-container-managed".equals(lifecycle)) {
                this.servletContainerManaged = true;
            }
            if (this.servletContainerManaged) {
                this.delegate.init(this.filterConfig);
            }
        }
        this.initialized = true;
    }

    /**
     * 获取应用Context
     * @param filterConfig 过滤器配置
     * @return 应用Context
     */
    protected ApplicationContext getContext(FilterConfig filterConfig) {
        return WebApplicationContextUtils.getRequiredWebApplicationContext(filterConfig.getServletContext());
    }
}

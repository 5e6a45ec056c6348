/*
 * Gate filter that checks a key header, then runs one of two configured filter arrays in order
 * before the container's chain. On success the filters array runs through a VirtualFilterChain,
 * which returns to the original chain after its last filter. On failure the accessDeniedFilters
 * array runs the same way. init and destroy forward to every non-null filter in both arrays. The
 * header is only checked while the static useSecurity flag is on, and that flag is shared by all
 * instances.
 */
package com.zentatro.xarch.core.security.filter;

import com.zentatro.utils.EncodeUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.web.FilterInvocation;

public class SecurityFilterChainProxy implements Filter {
    /** Logger available to subclasses */
    protected final Log log = LogFactory.getLog(getClass());
    /**
     * Expected MD5 of the header value, replaced through setSkey. While security is on, a null or
     * blank key makes every check throw.
     */
    private String skey = "YOUR_SKEY_MD5";
    /**
     * Name of the header that carries the key; the check first looks for this name with '-Reamy'
     * appended.
     */
    private String headName = "User-Agent";
    private Filter[] accessDeniedFilters;
    private Filter[] filters;
    
    /**
     * Static, so calling setUseSecurity on any instance switches the check for every instance. The
     * default false lets each request pass the check.
     */
    private static Boolean useSecurity = false;

    public static Boolean getUseSecurity() {
        return SecurityFilterChainProxy.useSecurity;
    }

    public void setUseSecurity(Boolean useSecurity) {
        SecurityFilterChainProxy.useSecurity = useSecurity;
    }

    public void setFilters(Filter[] filters) {
        this.filters = filters;
    }

    public void setAccessDeniedFilters(Filter[] accessDeniedFilters) {
        this.accessDeniedFilters = accessDeniedFilters;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public SecurityFilterChainProxy() {
        super();
    }

    /**
     * Destroys the access-denied filters first and then the main filters, skipping a null array
     * and any null slot.
     */
    public void destroy() {
        if (accessDeniedFilters != null) {
            for (int i = 0; i < accessDeniedFilters.length; i++) {
                if (accessDeniedFilters[i] != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Destroying Filter defined in ApplicationContext: '"
                                        + accessDeniedFilters[i].toString() + "'");
                    }

                    accessDeniedFilters[i].destroy();
                }
            }
        }
        if (filters != null) {
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Destroying Filter defined in ApplicationContext: '"
                                + filters[i].toString() + "'");
                    }

                    filters[i].destroy();
                }
            }
        }
    }

    /**
     * Returns true without reading the request while useSecurity is off. Otherwise it requires an
     * HTTP request and a non-blank headName and skey, and throws ServletException if any is
     * missing. A non-blank '<headName>-Reamy' header comes first: with the default name,
     * 'User-Agent-Reamy' is hashed and compared with skey. 'User-Agent' is used only when that
     * header is absent or blank. The comparison is exact string equality with the result of
     * EncodeUtils.MD5, so skey must be in the same form.
     */
    private Boolean checkHeadSecurityKey(ServletRequest request)
            throws ServletException {
    	if(!useSecurity){
    		return true;
    	}
        String userAgentReamy = null;
        String userAgent = null;
        if (!(request instanceof HttpServletRequest)) {
            throw new ServletException("Can only process HttpServletRequest");
        }
        if (this.headName == null || (this.headName == null || "".equals(this.headName.trim()))) {
            throw new ServletException("headName is NULL");
        }
        if (this.skey == null || (this.skey == null || "".equals(this.skey.trim()))) {
            throw new ServletException("skey is NULL");
        }
        
        HttpServletRequest httpRequest = (HttpServletRequest)request;
        userAgentReamy = httpRequest.getHeader(headName + "-Reamy");
        if (userAgentReamy != null && !"".equals(userAgentReamy.trim())) {
            if (this.skey.equals(EncodeUtils.MD5(userAgentReamy, null))) {
                return true;
            } else {
                return false;
            }
        } else {
            // Reached when the -Reamy header is missing or blank; the plain header value goes to
            // MD5 as read, with no blank check on this path.
            userAgent = httpRequest.getHeader(headName);
            if (this.skey.equals(EncodeUtils.MD5(userAgent, null))) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A failed check runs only the access-denied filters. When that array is null or empty, the
     * method returns without calling chain, so the request goes no further. A passed check runs
     * the main filters, or goes directly to the original chain when there are none. Each
     * VirtualFilterChain wraps the original chain in a FilterInvocation, so the final
     * chain.doFilter resumes it.
     */
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        if (!checkHeadSecurityKey(request)) {
            if (accessDeniedFilters != null && accessDeniedFilters.length > 0) {
                FilterInvocation fi = new FilterInvocation(request, response,
                        chain);
                VirtualFilterChain virtualFilterChain = new VirtualFilterChain(
                        fi, accessDeniedFilters);
                virtualFilterChain.doFilter(fi.getRequest(), fi.getResponse());
            }
        } else {
            if (filters != null && filters.length > 0) {
                if (filters != null && filters.length > 0) {
                    FilterInvocation fi = new FilterInvocation(request,
                            response, chain);
                    VirtualFilterChain virtualFilterChain = new VirtualFilterChain(
                            fi, filters);
                    virtualFilterChain.doFilter(fi.getRequest(),
                            fi.getResponse());
                }
            } else {
                // No main filters are set, so the request continues down the container chain
                // unchanged.
                chain.doFilter(request, response);
            }
        }
    }

    /**
     * Initialises every non-null filter in both arrays with this proxy's own FilterConfig,
     * access-denied ones first. The arrays must be set before the container calls init, or their
     * filters are never initialised here.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        if (accessDeniedFilters != null) {
            for (int i = 0; i < accessDeniedFilters.length; i++) {
                if (accessDeniedFilters[i] != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Initializing Filter defined in ApplicationContext: '"
                                        + accessDeniedFilters[i].toString() + "'");
                    }

                    accessDeniedFilters[i].init(filterConfig);
                }
            }
        }
        if (filters != null) {
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Initializing Filter defined in ApplicationContext: '"
                                + filters[i].toString() + "'");
                    }

                    filters[i].init(filterConfig);
                }
            }
        }
    }

    // ~ Inner Classes
    // ==================================================================

    private class VirtualFilterChain implements FilterChain {
        /**
         * Holds the original chain to resume once every additional filter has run, and the URL
         * used in debug messages.
         */
        private FilterInvocation fi;
        private Filter[] additionalFilters;
        /**
         * Index of the next filter to fire. It only grows, so one instance covers a single pass
         * over the array, and doFilter builds a new one per request.
         */
        private int currentPosition = 0;

        public VirtualFilterChain(FilterInvocation filterInvocation,
                Filter[] additionalFilters) {
            this.fi = filterInvocation;
            this.additionalFilters = additionalFilters;
        }

        /**
         * Each call fires the next filter and passes this object as its chain, so a filter that
         * calls chain.doFilter moves on to the one after it. With two filters, the first and
         * second calls fire filters 0 and 1. The third call finds currentPosition equal to length
         * 2 and resumes the original chain. A filter that never calls chain.doFilter ends the
         * request there.
         */
        public void doFilter(ServletRequest request, ServletResponse response)
                throws IOException, ServletException {
            if (currentPosition == additionalFilters.length) {
                if (log.isDebugEnabled()) {
                    log.debug(fi.getRequestUrl()
                                    + " reached end of additional filter chain; proceeding with original chain");
                }

                // Proceed with original chain
                fi.getChain().doFilter(request, response);
            } else {
                // Incremented before the call, so a re-entrant doFilter from the fired filter sees
                // the next position; the array index is therefore currentPosition - 1.
                currentPosition++;

                if (log.isDebugEnabled()) {
                    log.debug(fi.getRequestUrl()
                                    + " at position "
                                    + currentPosition
                                    + " of "
                                    + additionalFilters.length
                                    + " in additional filter chain; firing Filter: '"
                                    + additionalFilters[currentPosition - 1]
                                    + "'");
                }

                additionalFilters[currentPosition - 1].doFilter(request,
                        response, this);
            }
        }
    }
}

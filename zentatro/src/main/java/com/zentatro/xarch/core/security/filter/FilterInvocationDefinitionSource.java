/*
 * Contract for deciding whether a FilterInvocation needs processing, and for iterating the ORO
 * patterns behind that decision.
 */
package com.zentatro.xarch.core.security.filter;

import java.util.Iterator;

import org.apache.oro.text.regex.Pattern;
import org.springframework.security.web.FilterInvocation;

/**
 * 
 * ClassName: FilterInvocationDefinitionSource <br/>
 *
 */
public interface FilterInvocationDefinitionSource {
    /**
     * 判断请求是否需要处理
     */
    public Boolean isNeedProcess(FilterInvocation filterInvocation);
    public Iterator<Pattern> getProcess();
}

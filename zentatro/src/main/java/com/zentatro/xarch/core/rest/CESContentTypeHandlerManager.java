/*
 * Struts REST content-type manager that cuts any ';' suffix from the extensions the default
 * manager finds, so 'json;jsessionid=1' yields 'json'.
 */
package com.zentatro.xarch.core.rest;

import org.apache.struts2.rest.DefaultContentTypeHandlerManager;

public class CESContentTypeHandlerManager extends DefaultContentTypeHandlerManager{

    @Override
    public String findExtension(String uri) {
        return stripParameters(super.findExtension(uri));
    }

    @Override
    public String getExtensionIfPresent(String uri) {
        return stripParameters(super.getExtensionIfPresent(uri));
    }

    /**
     * A null extension is returned as null, and text without ';' is returned unchanged.
     */
    private static String stripParameters(String ext) {
        // 去掉扩展名后面的";"及其之后的部分
        if (ext != null && ext.indexOf(";")!=-1){
            ext = ext.substring(0,ext.indexOf(";"));
        }
        return ext;
    }
}

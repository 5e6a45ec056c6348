/*
 * Finds a per-frame handler bean for the current request and calls it by reflection, either to
 * build a data model or to translate order parameters. The frame name comes from the Struts
 * request, checked in order as a parameter, a request attribute and a session attribute. The bean
 * name is that frame name plus the handler suffix. When there is no frame, no bean or no matching
 * method, getDataModel falls back to a DefaultDataModel and getOrderParam returns null.
 */
package com.zentatro.xarch.core.web.frame.utils;

import com.zentatro.utils.StringUtils;
import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.core.web.frame.FrameDataModel;
import com.zentatro.xarch.core.web.frame.impl.DefaultDataModel;
import com.zentatro.xarch.core.web.listener.XarchListener;

import java.io.Serializable;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class FrameDataModuleHandling {
	
	public static final String FRAME_PARAM = "E_frame_name";
	
	private static final String DATAMODULEHANDLING_SUF = "DataModuleHandling";
	
	public static <OID extends Serializable, OT extends BaseEntity<OID>> FrameDataModel<OT, OID> getDataModel(Class<OT> clazz, OID id, String templateName){
		Object obj = findFrameDataModuleHandling();
		if(obj != null && !StringUtils.isEmpty(templateName)){
			// The handler method is looked up by the template name with the signature (Class,
			// Serializable). For example, template "list" needs a method list(Class, Serializable)
			// on the frame's bean.
			Method method = ReflectionUtils.findMethod(obj.getClass(), 
					templateName, 
					new Class<?>[]{Class.class, Serializable.class});
			if(method != null){
				return (FrameDataModel<OT, OID>) ReflectionUtils.invokeMethod(method, obj, clazz, id);
			}
		}
		return new DefaultDataModel<OT, OID>();
	}
	
	public static String[] getOrderParam(String view, String shortName){
		Object obj = findFrameDataModuleHandling();
		if(obj != null){
			Method method = ReflectionUtils.findMethod(obj.getClass(), 
					"getOrderParam",
					String.class, String.class);
			if(method != null){
				return (String[]) ReflectionUtils.invokeMethod(method, obj, view, shortName);
			}
		}
		// Null tells the caller to parse the order string itself; AbstractController then splits
		// it on commas.
		return null;
	}
	
	private static final Object findFrameDataModuleHandling(){
		String frameName = getFrameName();
		if(!StringUtils.isEmpty(frameName)){
			return XarchListener.getBeanNotRequired(frameName + DATAMODULEHANDLING_SUF);
		}
		return null;
	}
	
	private static final String getFrameName(){
		HttpServletRequest request = ServletActionContext.getRequest();
		String frame = request.getParameter(FRAME_PARAM);
		if(!StringUtils.isEmpty(frame)){
			return frame;
		}
		frame = (String) request.getAttribute(FRAME_PARAM);
		if(!StringUtils.isEmpty(frame)){
			return frame;
		}
		// The session is the last fallback; request.getSession() creates a session if none exists
		// yet.
		return (String) request.getSession().getAttribute(FRAME_PARAM);
	}

}

/*
 * Turns action results into JSON with Jackson and fills existing objects from JSON input. The
 * constructor builds one shared mapper with a yyyy-MM-dd date format, the default time zone, the
 * custom annotation introspector and the project's filter provider. Reading and most writing go
 * through that shared mapper. A BeanFilter result gets a fresh mapper for that call, built from
 * the object's own filters and types, so the shared mapper is never changed. A FrameDataModel that
 * asks for its data as root emits only its inner data.
 */
package com.zentatro.xarch.core.web.struts2.handler;

import com.zentatro.xarch.core.web.frame.FrameDataModel;
import com.zentatro.xarch.core.web.jackson.BeanFilter;
import com.zentatro.xarch.core.web.jackson.JacksonBeanSerializerFactory;
import com.zentatro.xarch.core.web.jackson.JacksonFilterProvider;
import com.zentatro.xarch.core.web.jackson.JsonAnnotationIntrospector;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.opensymphony.xwork2.inject.Inject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.struts2.StrutsConstants;
import org.apache.struts2.rest.handler.ContentTypeHandler;

public class JacksonJSONHandler implements ContentTypeHandler {

	private static final String DEFAULT_CONTENT_TYPE = "application/json";
	private ObjectMapper mapper;	
	private AnnotationIntrospector ai;
	/**
	 * Used only to build the charset part of getContentType.
	 */
	private String defaultEncoding = "UTF-8";
	
	public JacksonJSONHandler(){
		// 设置json至支持jackson的自定义注解
		ai = new JsonAnnotationIntrospector();
		
		// 创建一个映射器并设置
		mapper = new ObjectMapper();
		mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
		mapper.setTimeZone(TimeZone.getDefault());
		mapper.setAnnotationIntrospector(ai);
		// 增加自定义属性过滤器
		mapper.setFilters(new JacksonFilterProvider());
	}
	
	public String fromObject(Object obj, String resultCode, Writer stream) throws IOException {
		// The shared mapper is the default, and is replaced only for BeanFilter results.
		ObjectMapper mapperR = mapper;
		// 如果是BeanFilter,则定义按类型序列化器
		if(obj instanceof BeanFilter){
			// The mapper is built fresh on each call because its filters and serializer factory
			// come from this one object, and setting them on the shared mapper would affect every
			// later request.
			mapperR = new ObjectMapper();
			mapperR.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
			mapperR.setTimeZone(TimeZone.getDefault());
			mapperR.setAnnotationIntrospector(ai);
			mapperR.setFilters(((BeanFilter) obj).getFilter());
			mapperR.setSerializerFactory(new JacksonBeanSerializerFactory(((BeanFilter) obj).getTypes()));
		}
		// 前端框架数据模型,只输出内部数据
		if(obj instanceof FrameDataModel){
			// An object that is both a BeanFilter and a FrameDataModel has its inner data written
			// with the customised mapper from above.
			if(((FrameDataModel) obj).isUseDataOfRoot()){
				mapperR.writeValue(stream, ((FrameDataModel) obj).getData());
				return null;
			}
		}
		mapperR.writeValue(stream, obj);
		return null;
	}

	public String getContentType() {
		return DEFAULT_CONTENT_TYPE + ";charset=" + defaultEncoding;
	}

	public String getExtension() {
		return "json";
	}

	/**
	 * @see org.apache.struts2.rest.handler.ContentTypeHandler#toObject(java.io.Reader, java.lang.Object)
	 */
	public void toObject(Reader in, Object target) throws IOException {
		// readerForUpdating binds the JSON into the given target instead of creating a new
		// instance, and it uses the shared mapper, so BeanFilter settings never affect input.
		ObjectReader or = mapper.readerForUpdating(target);
		or.readValue(in);
	}
	
	@Inject(StrutsConstants.STRUTS_I18N_ENCODING)
	public void setDefaultEncoding(String val) {
		this.defaultEncoding = val;
	}
}

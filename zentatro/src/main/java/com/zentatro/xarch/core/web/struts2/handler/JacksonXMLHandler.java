/*
 * Does the same job as the JSON handler, but with Jackson's XmlMapper, so results become XML and
 * XML input is bound onto existing objects. One XmlMapper is set up in the constructor with the
 * day-only date format, the default time zone, the custom introspector and the filter provider,
 * and it serves reading and ordinary writing. BeanFilter results get a separate mapper built per
 * call with their own filters and typed serializer factory. FrameDataModel results flagged to use
 * data as root emit only the wrapped data.
 */
package com.zentatro.xarch.core.web.struts2.handler;

import com.zentatro.xarch.core.web.frame.FrameDataModel;
import com.zentatro.xarch.core.web.jackson.BeanFilter;
import com.zentatro.xarch.core.web.jackson.JacksonBeanSerializerFactory;
import com.zentatro.xarch.core.web.jackson.JacksonFilterProvider;
import com.zentatro.xarch.core.web.jackson.JsonAnnotationIntrospector;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.opensymphony.xwork2.inject.Inject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.struts2.StrutsConstants;
import org.apache.struts2.rest.handler.ContentTypeHandler;

public class JacksonXMLHandler implements ContentTypeHandler {

	private static final String DEFAULT_CONTENT_TYPE = "application/xml";
	private XmlMapper mapper;	
	private AnnotationIntrospector ai;
	private String defaultEncoding = "UTF-8";
	
	public JacksonXMLHandler(){
		// 设置json至支持jackson的自定义注解
		ai = new JsonAnnotationIntrospector();
		// 创建一个映射器并设置
		mapper = new XmlMapper();
		mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
		mapper.setTimeZone(TimeZone.getDefault());
		mapper.setAnnotationIntrospector(ai);
		// 增加自定义属性过滤器
		mapper.setFilters(new JacksonFilterProvider());
	}
	
	public String fromObject(Object obj, String resultCode, Writer stream) throws IOException {
		// Starts from the shared mapper, and switches away from it only for a BeanFilter.
		XmlMapper mapperR = mapper;
		// 如果是BeanFilter,则定义按类型序列化器
		if(obj instanceof BeanFilter){
			// A new mapper is built on every call so this object's filters and serializer types
			// stay local to this response; the other settings repeat the constructor's so output
			// formats stay the same.
			mapperR = new XmlMapper();
			mapperR.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
			mapperR.setTimeZone(TimeZone.getDefault());
			mapperR.setAnnotationIntrospector(ai);
			mapperR.setFilters(((BeanFilter) obj).getFilter());
			mapperR.setSerializerFactory(new JacksonBeanSerializerFactory(((BeanFilter) obj).getTypes()));
		}
		// 前端框架数据模型,只输出内部数据
		if(obj instanceof FrameDataModel){
			// Only the inner data is written, so the root XML element comes from the data's type,
			// not from the wrapper's.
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
		return "xml";
	}

	/**
	 * @see org.apache.struts2.rest.handler.ContentTypeHandler#toObject(java.io.Reader, java.lang.Object)
	 */
	public void toObject(Reader in, Object target) throws IOException {
		// XML input updates the supplied target in place through the shared mapper, so no
		// per-object filters apply when reading.
		ObjectReader or = mapper.readerForUpdating(target);
		or.readValue(in);
	}
	
	@Inject(StrutsConstants.STRUTS_I18N_ENCODING)
	public void setDefaultEncoding(String val) {
		this.defaultEncoding = val;
	}
}

/*
 * Jackson bean serializer factory that repairs generic type resolution using a map from
 * type-variable name to JavaType. Before each property writer is built, it tries to resolve the
 * accessor's type against the current bindings. If that throws, every map entry is added to the
 * bindings, and then the normal writer construction runs.
 */
package com.zentatro.xarch.core.web.jackson;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerFactory;
import com.fasterxml.jackson.databind.ser.PropertyBuilder;
import com.fasterxml.jackson.databind.type.TypeBindings;

import java.util.Iterator;
import java.util.Map;

public class JacksonBeanSerializerFactory extends BeanSerializerFactory {

	private static final long serialVersionUID = 2844246130988214888L;
	
	private Map<String, JavaType> types;
	
	protected JacksonBeanSerializerFactory(SerializerFactoryConfig config) {
		super(config);
	}
	
	public JacksonBeanSerializerFactory(Map<String, JavaType> types){
		super(null);
		this.types = types;
	}
	
    @Override
    protected BeanPropertyWriter _constructWriter(SerializerProvider prov, BeanPropertyDefinition propDef, 
            TypeBindings typeContext, PropertyBuilder pb,
            boolean staticTyping, AnnotatedMember accessor) throws JsonMappingException {
		try{
			// The result is discarded; this call only probes whether the member's type, for
			// example a type variable ID, resolves from the current bindings.
			accessor.getType(typeContext);
		}catch(Exception e){
			//没有能够获取到的属性的名称（ID），可以从types中取得相关属性的定义。 
			_addTypesToBindings(typeContext);
		}
        return super._constructWriter(prov, propDef, typeContext, pb, staticTyping, accessor);
    }

	/**
	 * Adds every entry when any resolution fails. For example, a map with "ID" bound to Long lets
	 * a property declared as ID resolve to Long. A null or empty map adds nothing, so the writer
	 * is built with the original bindings.
	 */
	protected void _addTypesToBindings(TypeBindings typeContext) {
		if(types != null && !types.isEmpty()){
			Iterator<String> it = types.keySet().iterator();
			String name;
			while(it.hasNext()){
				name = it.next();
				typeContext.addBinding(name, types.get(name));
			}
		}
	}
	
}

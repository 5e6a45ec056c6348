package com.zentatro.xarch.core.web.jackson;

import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

public class JsonAnnotationIntrospector extends JacksonAnnotationIntrospector{
	
	private static final long serialVersionUID = -5956559248825786385L;

	@Override
	public Object findFilterId(AnnotatedClass ac) {
		Object obj = super.findFilterId(ac);
		if(obj != null){
			return obj + BeanFilter.FILTERSPLIT + ac.getAnnotated().getName();
		}else{
			return ac.getAnnotated().getName();
		}
	}
}

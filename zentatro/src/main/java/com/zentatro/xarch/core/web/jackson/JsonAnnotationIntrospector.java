/*
 * Gives every class a Jackson filter id: its fully qualified name, prefixed by any annotated
 * filter id and BeanFilter.FILTERSPLIT when one exists.
 */
package com.zentatro.xarch.core.web.jackson;

import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

public class JsonAnnotationIntrospector extends JacksonAnnotationIntrospector{
	
	private static final long serialVersionUID = -5956559248825786385L;

	/**
	 * Jackson asks for filter ids in this form; a class gets its id from findFilterId(AnnotatedClass).
	 */
	@Override
	public Object findFilterId(Annotated a) {
		return a instanceof AnnotatedClass ? findFilterId((AnnotatedClass) a) : super.findFilterId(a);
	}

	@Override
	public Object findFilterId(AnnotatedClass ac) {
		Object obj = super.findFilterId(ac);
		if(obj != null){
			// For example, an annotated id "x" on class com.a.B yields "x", then FILTERSPLIT, then
			// "com.a.B".
			return obj + BeanFilter.FILTERSPLIT + ac.getAnnotated().getName();
		}else{
			// Unannotated classes still get an id: their name alone.
			return ac.getAnnotated().getName();
		}
	}
}

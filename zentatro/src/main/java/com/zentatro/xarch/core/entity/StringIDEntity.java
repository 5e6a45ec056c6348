/*
 * Mapped superclass that gives entities a String primary key generated as a UUID, plus
 * JacksonBean's JSON filter support.
 */
package com.zentatro.xarch.core.entity;

import com.zentatro.xarch.core.web.jackson.JacksonBean;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * id(主键)为UUID字符串的实体类
 */
@MappedSuperclass
public abstract class StringIDEntity extends JacksonBean implements BaseEntity<String> {

	private static final long serialVersionUID = 6871532014972013522L;

	protected String id;

	/**
	 * Hibernate's uuid2 strategy fills id with a 36-character hyphenated UUID when the entity is
	 * persisted; the annotations on the getter put subclasses on property access.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

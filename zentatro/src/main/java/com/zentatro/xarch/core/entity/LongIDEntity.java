/*
 * Mapped superclass that gives entities a Long primary key filled by a database identity column,
 * plus JacksonBean's JSON filter support.
 */
package com.zentatro.xarch.core.entity;

import com.zentatro.xarch.core.web.jackson.JacksonBean;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * id(主键)由数据库生成的Long类型实体类
 */
@MappedSuperclass
public abstract class LongIDEntity extends JacksonBean implements BaseEntity<Long> {

	private static final long serialVersionUID = -3218473049573716328L;

	protected Long id;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}

/*
 * Abstract persistent superclass for entities whose primary key is assigned by application code
 * through setId; subclasses still supply getId and the mapping for the protected id.
 */
package com.zentatro.xarch.core.entity;

import com.zentatro.xarch.core.web.jackson.JacksonBean;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

/**
 * id(主键)由程序生成的实体类，如果需要id赋值，需要继承该类
 */
@MappedSuperclass
public abstract class AssignedIDEntity<ID extends Serializable> extends JacksonBean implements BaseEntity<ID> {

	private static final long serialVersionUID = 2461063370690313675L;
	
	/**
	 * id
	 */
	protected ID id;

	/**
	 * 设置主键值
	 */
	@Override
	public void setId(ID id) {
		this.id = id;
	}
}

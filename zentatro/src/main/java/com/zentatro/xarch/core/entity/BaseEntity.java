package com.zentatro.xarch.core.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 基础实体接口，任何实体类都需要继承此类
 */
@JsonIgnoreProperties("hibernateLazyInitializer")
public interface BaseEntity<ID extends Serializable> extends Serializable{
	
	/**
	 * 获取主键值
	 */
	ID getId();

	/**
	 * 手动设置主键值
	 */
	void setId(ID id);
}

package com.zentatro.xarch.core.entity;

import javax.persistence.Transient;

/**
 * 文件实体类
 * 
 */
public interface FileEntity {
	
	/**
	 * 获取文件大小
	 */
	@Transient
	long getLength();
	
	/**
	 * 获取文件名称
	 */
	@Transient
	String getName();
	
	/**
	 * 获取文件的二进制数据
	 */
	@Transient
	byte[] getContent();
	
	/**
	 * 获取文件类型(image/jpg等)
	 */
	@Transient
	String getContentType();
	
}

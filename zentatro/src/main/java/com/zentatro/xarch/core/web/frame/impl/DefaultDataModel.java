/*
 * Response model that wraps query results for JSON as data, total, pageNumber and pageSize. It
 * fills them differently for a Spring Page, a List or any other object.
 */
package com.zentatro.xarch.core.web.frame.impl;

import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.core.web.frame.FrameDataModel;
import com.zentatro.xarch.core.web.jackson.JacksonBean;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Page;

/**
 * 默认数据模型：输出数据行、总记录数、页码(从1开始)和每页记录数
 */
public class DefaultDataModel<T extends BaseEntity<ID>, ID extends Serializable> extends JacksonBean implements FrameDataModel<T, ID> {

	private static final long serialVersionUID = 2017946153750235316L;

	private Object data;

	private long total;

	/**
	 * Stays 1 unless a Page is set.
	 */
	private int pageNumber = 1;

	private int pageSize;

	public boolean isUseDataOfRoot() {
		return false;
	}

	public Object getData() {
		return data;
	}

	public long getTotal() {
		return total;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Dispatches on runtime type with unchecked casts, so element types are not verified. Any
	 * other object sets only data and leaves the counters as they were.
	 */
	public void setData(Object returnData) {
		if (returnData instanceof Page) {
			setData((Page<T>) returnData);
		} else if (returnData instanceof List) {
			setData((List<T>) returnData);
		} else {
			this.data = returnData;
		}
	}

	public void setData(Page<T> page) {
		// The page content becomes data, while total counts the whole result.
		setData(page, page.getContent());
	}

	public void setData(List<T> listAll) {
		this.data = listAll;
		// A full list counts as one page: 25 rows give total 25 and pageSize 25, and null gives 0
		// for both.
		this.total = listAll == null ? 0 : listAll.size();
		this.pageSize = (int) total;
	}

	public void setData(Page<T> pageJson, List<T> listJson) {
		this.data = listJson;
		this.total = pageJson.getTotalElements();
		// Spring pages are numbered from 0, so index 2 is reported as 3.
		this.pageNumber = pageJson.getNumber() + 1;
		this.pageSize = pageJson.getSize();
	}
}

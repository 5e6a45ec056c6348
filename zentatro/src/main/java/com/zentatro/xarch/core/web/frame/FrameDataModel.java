/*
 * Contract for a response payload that holds arbitrary data, a page, a full list or both. Through
 * BeanFilter, it also carries the Jackson filters and type bindings used when it is serialized.
 */
package com.zentatro.xarch.core.web.frame;

import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.core.web.jackson.BeanFilter;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Page;

public interface FrameDataModel<T extends BaseEntity<ID>, ID extends Serializable> extends BeanFilter {

	boolean isUseDataOfRoot();

	Object getData();

	void setData(Object returnData);

	void setData(Page<T> page);

	void setData(List<T> listAll);

	void setData(Page<T> pageJson, List<T> listJson);

}

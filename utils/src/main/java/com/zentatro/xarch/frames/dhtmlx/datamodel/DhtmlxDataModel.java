/*
 * Turns the current page of entities held by DefaultDataModel into the pieces that the dhtmlx
 * grid, tree and menu JSON are built from. A subclass overrides getData and, for each row from
 * getRows, asks isChecked, isSelected, userData or userDataList, and text. The checked, selected
 * and user data values arrive as comma-separated strings and are kept as lists. Ids are matched as
 * the text of String.valueOf(row.getId()). Row properties are read by name through Spring's
 * BeanWrapperImpl.
 */
package com.zentatro.xarch.frames.dhtmlx.datamodel;

import com.zentatro.utils.StringUtils;
import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.core.web.frame.impl.DefaultDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

/**
 * dhtmlx数据模型的公共部分：json根为getData()的结构；勾选、选中的id和用户数据属性以逗号分隔
 */
public abstract class DhtmlxDataModel<T extends BaseEntity<ID>, ID extends Serializable> extends DefaultDataModel<T, ID> {

	private static final long serialVersionUID = -6207455716466591022L;

	/**
	 * These start empty, so until a setter is called no row is checked or selected and no user
	 * data is emitted.
	 */
	private List<String> checked = Collections.emptyList();
	private List<String> select = Collections.emptyList();
	private String[] userData = new String[0];

	@Override
	public boolean isUseDataOfRoot() {
		return true;
	}

	public void setChecked(String checked) {
		// split does not trim, so "1, 2" gives " 2", which never equals the id text "2".
		this.checked = split(checked);
	}

	public void setSelect(String select) {
		this.select = split(select);
	}

	public void setUserData(String userData) {
		this.userData = split(userData).toArray(new String[0]);
	}

	/**
	 * 当前页的数据行
	 */
	@SuppressWarnings("unchecked")
	protected List<T> getRows() {
		// This must stay super.getData(): subclasses override getData, so calling it without super
		// would re-enter the override. Anything that is not a List, null included, gives no rows.
		Object rows = super.getData();
		return rows instanceof List ? (List<T>) rows : Collections.<T> emptyList();
	}

	protected boolean isChecked(T row) {
		// The id is compared as text, so a Long id 7 matches "7". A null id becomes "null".
		return checked.contains(String.valueOf(row.getId()));
	}

	protected boolean isSelected(T row) {
		return select.contains(String.valueOf(row.getId()));
	}

	/**
	 * 行的属性值，属性名为空时返回null
	 */
	protected Object property(T row, String name) {
		// An empty name gives null, which isTrue reads as false. For a name the row does not have,
		// BeanWrapperImpl throws rather than returning null.
		return StringUtils.isEmpty(name) ? null : new BeanWrapperImpl(row).getPropertyValue(name);
	}

	/**
	 * 属性值为true、1、yes、on或非0数字时为真
	 */
	protected boolean isTrue(Object value) {
		// Integer 0 gives false and 2.5 gives true; Boolean.TRUE becomes "true" and gives true;
		// null or "Y" give false.
		return value instanceof Number ? ((Number) value).doubleValue() != 0 : StringUtils.isBooleanTrue(value == null ? null : value.toString());
	}

	/**
	 * 用户数据属性名 -> 行的属性值
	 */
	protected Map<String, Object> userData(T row) {
		// LinkedHashMap keeps the order of names given to setUserData.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String name : userData) {
			map.put(name, property(row, name));
		}
		return map;
	}

	/**
	 * 树和菜单的用户数据格式：[{name, content}]
	 */
	protected List<Map<String, Object>> userDataList(T row) {
		// With user data "code,sort" this gives [{name:code, content:row.code}, {name:sort,
		// content:row.sort}].
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Object> entry : userData(row).entrySet()) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("name", entry.getKey());
			item.put("content", entry.getValue());
			list.add(item);
		}
		return list;
	}

	/**
	 * 树和菜单节点的文字：行的text、name或title属性
	 */
	protected Object text(T row) {
		BeanWrapperImpl wrapper = new BeanWrapperImpl(row);
		// The first readable property wins, even if its value is null. The id text is used only
		// when none of the three exists.
		for (String name : new String[] { "text", "name", "title" }) {
			if (wrapper.isReadableProperty(name)) {
				return wrapper.getPropertyValue(name);
			}
		}
		return String.valueOf(row.getId());
	}

	protected static List<String> split(String ids) {
		// String.split keeps inner empty parts but drops trailing ones: "a,,b" gives [a, "", b],
		// while "a,b," gives [a, b].
		return StringUtils.isEmpty(ids) ? Collections.<String> emptyList() : Arrays.asList(ids.split(","));
	}
}

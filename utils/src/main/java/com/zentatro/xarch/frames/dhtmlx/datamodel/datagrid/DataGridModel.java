/*
 * Builds the dhtmlx grid or tree-grid JSON from the page rows: the paging fields, then one entry
 * per row holding the whole entity under data, its user data, and "1" string flags for children,
 * checked and selected.
 */
package com.zentatro.xarch.frames.dhtmlx.datamodel.datagrid;

import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.frames.dhtmlx.datamodel.DhtmlxDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * dhtmlx表格(树表格)的json：{parent, total_count, pos, rows:[{id, data, userdata, xmlkids, checked, selected}]}
 */
public class DataGridModel<T extends BaseEntity<ID>, ID extends Serializable> extends DhtmlxDataModel<T, ID> {

	private static final long serialVersionUID = 4120367709946117045L;

	private String kids;

	private ID parent;

	/**
	 * 表示行是否有子行的属性
	 */
	public void setKids(String kids) {
		this.kids = kids;
	}

	/**
	 * 树表格动态加载时的父行id
	 */
	public void setParent(ID parent) {
		this.parent = parent;
	}

	@Override
	public Object getData() {
		Map<String, Object> grid = new LinkedHashMap<String, Object>();
		// parent is only sent when it was set, as when children of one row are loaded on demand.
		if (parent != null) {
			grid.put("parent", parent);
		}
		grid.put("total_count", getTotal());
		// Zero-based offset of the page's first row, taking page numbers from 1: page 3 of size 20
		// gives 40.
		grid.put("pos", (getPageNumber() - 1) * getPageSize());
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (T row : getRows()) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", row.getId());
			item.put("data", row);
			item.put("userdata", userData(row));
			// With kids unset, property returns null and no row is marked as having children.
			if (isTrue(property(row, kids))) {
				item.put("xmlkids", "1");
			}
			if (isChecked(row)) {
				item.put("checked", "1");
			}
			if (isSelected(row)) {
				item.put("selected", "1");
			}
			rows.add(item);
		}
		grid.put("rows", rows);
		return grid;
	}
}

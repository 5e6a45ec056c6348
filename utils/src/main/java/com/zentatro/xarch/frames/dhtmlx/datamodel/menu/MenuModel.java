/*
 * Builds the dhtmlx menu JSON for one level of items under root from the page rows. Each item gets
 * its text from text(row). It can be flagged as having a submenu, and checked rows are shown as
 * checked checkbox items. Selection is not used here.
 */
package com.zentatro.xarch.frames.dhtmlx.datamodel.menu;

import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.frames.dhtmlx.datamodel.DhtmlxDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * dhtmlx菜单的json：{id:父菜单, item:[{id, text, complex, type:"checkbox", checked, userdata:[{name, content}]}]}
 */
public class MenuModel<T extends BaseEntity<ID>, ID extends Serializable> extends DhtmlxDataModel<T, ID> {

	private static final long serialVersionUID = 8460272001347262917L;

	private final ID root;

	private String noChild;

	public MenuModel(ID root) {
		this.root = root;
	}

	/**
	 * 值为真时表示菜单项没有子菜单的属性
	 */
	public void setNoChild(String noChild) {
		this.noChild = noChild;
	}

	@Override
	public Object getData() {
		Map<String, Object> menu = new LinkedHashMap<String, Object>();
		// A null root is sent as "0", the top level.
		menu.put("id", root == null ? "0" : root);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (T row : getRows()) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", row.getId());
			item.put("text", text(row));
			// complex is set only when noChild names a property whose value is not true. With
			// noChild unset, no item gets a submenu.
			if (noChild != null && !isTrue(property(row, noChild))) {
				item.put("complex", true);
			}
			// Only checked rows become checkbox items; other rows carry no type at all.
			if (isChecked(row)) {
				item.put("type", "checkbox");
				item.put("checked", true);
			}
			item.put("userdata", userDataList(row));
			items.add(item);
		}
		menu.put("item", items);
		return menu;
	}
}

/*
 * Builds the dhtmlx tree JSON for one level of nodes under root from the page rows. Each node
 * carries its text and a child flag. It also carries numeric 1 flags for open, checked and
 * selected rows, and its user data as a name/content list.
 */
package com.zentatro.xarch.frames.dhtmlx.datamodel.tree;

import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.frames.dhtmlx.datamodel.DhtmlxDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * dhtmlx树的json：{id:根节点, item:[{id, text, child, open, checked, select, userdata:[{name, content}]}]}
 */
public class TreeModel<T extends BaseEntity<ID>, ID extends Serializable> extends DhtmlxDataModel<T, ID> {

	private static final long serialVersionUID = -1690524853322416730L;

	private final ID root;

	/**
	 * Ids of nodes sent as open, compared with the id text the same way as checked and selected.
	 */
	private List<String> open = Collections.emptyList();

	private String noChild;

	public TreeModel(ID root) {
		this.root = root;
	}

	public void setOpen(String open) {
		this.open = split(open);
	}

	/**
	 * 值为真时表示节点没有子节点的属性
	 */
	public void setNoChild(String noChild) {
		this.noChild = noChild;
	}

	@Override
	public Object getData() {
		Map<String, Object> tree = new LinkedHashMap<String, Object>();
		// A null root is sent as "0", the top level.
		tree.put("id", root == null ? "0" : root);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (T row : getRows()) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", row.getId());
			item.put("text", text(row));
			// child is 1 only when noChild is set and the row's value is not true. With noChild
			// "leaf", leaf=true gives 0, while leaf="0" or leaf=false give 1. With noChild unset,
			// every node is sent as having no children.
			item.put("child", noChild == null || isTrue(property(row, noChild)) ? 0 : 1);
			if (open.contains(String.valueOf(row.getId()))) {
				item.put("open", 1);
			}
			if (isChecked(row)) {
				item.put("checked", 1);
			}
			if (isSelected(row)) {
				item.put("select", 1);
			}
			item.put("userdata", userDataList(row));
			items.add(item);
		}
		tree.put("item", items);
		return tree;
	}
}

/*
 * Builds the dhtmlx grid, tree or menu data model for the Struts 2 request on the current thread.
 * Each method creates its model, hands it the caller's selected id as parent, copies named request
 * parameters onto it as raw strings, and returns it as a FrameDataModel.
 */
package com.zentatro.xarch.frames.dhtmlx.utils;

import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.core.web.frame.FrameDataModel;
import com.zentatro.xarch.frames.dhtmlx.datamodel.datagrid.DataGridModel;
import com.zentatro.xarch.frames.dhtmlx.datamodel.menu.MenuModel;
import com.zentatro.xarch.frames.dhtmlx.datamodel.tree.TreeModel;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.springframework.stereotype.Component;

@Component
public class DhtmlxDataModuleHandling {

	/**
	 * Must run inside a Struts 2 action call, since the parameters come from the thread's current
	 * request.
	 */
	public <OID extends Serializable, OT extends BaseEntity<OID>> FrameDataModel<OT, OID> datagrid(Class<OT> all, OID selected) {
		DataGridModel<OT, OID> model = new DataGridModel<OT, OID>();

		// url传递来的参数
		HttpServletRequest request = ServletActionContext.getRequest();
		// getParameter gives null for an absent parameter, so each setter must accept null.
		model.setChecked(request.getParameter("P_CHECKED"));
		model.setSelect(request.getParameter("P_SELECT"));
		model.setUserData(request.getParameter("P_UD"));
		model.setKids(request.getParameter("P_KIDS"));

		// 构造函数传递的参数
		model.setParent(selected);

		return model;
	}

	/**
	 * Unlike the grid, the selected id goes into the constructor, and P_OPEN and P_NOCHILD are
	 * read instead of P_KIDS.
	 */
	public <OID extends Serializable, OT extends BaseEntity<OID>> FrameDataModel<OT, OID> tree(Class<OT> all, OID selected) {
		// 构造函数传递的参数
		TreeModel<OT, OID> model = new TreeModel<OT, OID>(selected);

		// url传递来的参数
		HttpServletRequest request = ServletActionContext.getRequest();
		model.setOpen(request.getParameter("P_OPEN"));
		model.setChecked(request.getParameter("P_CHECKED"));
		model.setSelect(request.getParameter("P_SELECT"));
		model.setUserData(request.getParameter("P_UD"));
		model.setNoChild(request.getParameter("P_NOCHILD"));

		return model;
	}

	/**
	 * Reads only P_CHECKED, P_UD and P_NOCHILD, with no P_SELECT.
	 */
	public <OID extends Serializable, OT extends BaseEntity<OID>> FrameDataModel<OT, OID> menu(Class<OT> all, OID selected) {
		// 构造函数传递的参数
		MenuModel<OT, OID> model = new MenuModel<OT, OID>(selected);

		// url传递来的参数
		HttpServletRequest request = ServletActionContext.getRequest();

		model.setChecked(request.getParameter("P_CHECKED"));
		model.setUserData(request.getParameter("P_UD"));
		model.setNoChild(request.getParameter("P_NOCHILD"));
		return model;
	}

}

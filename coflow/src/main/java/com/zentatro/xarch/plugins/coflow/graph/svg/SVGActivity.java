/*
 * Turns one workflow activity node into SVG markup for a process graph: a rounded rectangle
 * colored by the activity instance status, a name label and a blue status label, each calling
 * loadLog with the node id on click. getCode reads the activity definition to decide whether the
 * name becomes a subflow or parent-flow link built from a palette URL template. It also builds a
 * mouse-over showtip call from the workitem operator lists. getCUsers and getOUsers build those
 * lists and, through isChuanChu, set the shared chuanchuCount that the same showtip call then
 * reports. Position comes from the inherited coordinate and size from the palette, while the x, y,
 * width, height and child Y fields are only stored through accessors.
 */
package com.zentatro.xarch.plugins.coflow.graph.svg;

import ces.workflow.core.WorkflowContext;
import ces.workflow.graph.Activity;
import ces.workflow.graph.Palette;
import ces.workflow.graph.stat.ActivityNode;
import ces.workflow.graph.stat.WorkitemNode;
import ces.workflow.wapi.ClientAPI;
import ces.workflow.wapi.Coflow;
import ces.workflow.wapi.ProcessInstance;
import ces.workflow.wapi.WFFilter;
import ces.workflow.wapi.WFQuery;
import ces.workflow.wapi.define.WFDefineConstant;
import ces.workflow.wapi.define.WFDefineException;
import ces.workflow.wapi.status.WFStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * SVG Activity模型
 */
public class SVGActivity extends Activity {
	private int x; // 左上角x
	private int y; // 左上角y
	private int width; // 宽
	private int height;  // 高
	private int firstChindY;  // 第一个孩子Y坐标
	private int lastChindY;  // 最后一个孩子Y坐标
	/**
	 * Only getCUsers and getOUsers raise this, and only from 0 to 1 on the first positive
	 * isChuanChu result; within this class only setChuanchuCount lowers it, so the value carries
	 * over between getCode calls.
	 */
	private int chuanchuCount = 0;   // 是否有传出活动(与图标样式相关)
	public SVGActivity(ActivityNode node) {
		super(node);
	}

	/**
	 * Compares the current activity instance status with each WFStatus value in turn, and the
	 * first match wins; a missing activity instance or a status matching none of them gives an
	 * empty string, so the rectangle gets no stroke or fill attributes.
	 */
	public String getColorStr() {
		if(node.getCurrentActivity()==null)return "";
		//取消状态活动
		if(node.getCurrentActivity().getStatus()==WFStatus.ACTIVITY_INSTANCE_CANCELED.getValue()){
			// A canceled instance gets a white fill when the palette defines no cancel color.
			if(super.palette.ACTIVITY_CANCEL_COLOR==null){
				return "stroke=\"#8da7a5\" fill=\"#ffffff\" ";
			}else{
				return "stroke=\"#8da7a5\" fill=\""+ super.palette.ACTIVITY_CANCEL_COLOR +"\" ";
			}
		}
		if(node.getCurrentActivity().getStatus()==WFStatus.ACTIVITY_INSTANCE_COMPLETED.getValue()){
			return "stroke=\"#b3b3b3\" fill=\""+ super.palette.ACTIVITY_COMPLETE_COLOR +"\" ";
		}
		if(node.getCurrentActivity().getStatus()==WFStatus.ACTIVITY_INSTANCE_RUNNING.getValue()){
			return "stroke=\"green\" fill=\""+ super.palette.ACTIVITY_ACTIVE_COLOR +"\" ";
		}
		if(node.getCurrentActivity().getStatus()==WFStatus.ACTIVITY_INSTANCE_INITIALIZED.getValue()){
			return "stroke=\"#b3b3b3\" fill=\""+ super.palette.ACTIVITY_ACTIVE_COLOR +"\" ";
		}
		if(node.getCurrentActivity().getStatus()==WFStatus.ACTIVITY_INSTANCE_SUSPENDED.getValue()){
			return "stroke=\"#b3b3b3\" fill=\""+ super.palette.ACTIVITY_SUSPEND_COLOR +"\" ";
		}if(node.getCurrentActivity().getStatus()==WFStatus.ACTIVITY_INSTANCE_REJECTED.getValue()){
			return "stroke=\"#b3b3b3\" fill=\""+ super.palette.ACTIVITY_BEREJECT_COLOR +"\" ";
		}if(node.getCurrentActivity().getStatus()==WFStatus.ACTIVITY_INSTANCE_CANCELED.getValue()){
			return "stroke=\"#b3b3b3\" fill=\""+ super.palette.ACTIVITY_SUSPEND_TERMINATE +"\" ";
		}
		return "";
	}
	/**
	 * Builds a rect plus two text elements, all placed from the inherited coordinate. For a
	 * coordinate of (100, 40), the name text sits at x=105, y=55 and the status text at x=105,
	 * y=75. A failed definition lookup is rethrown as an unchecked RuntimeException.
	 */
	public String getCode() {
		ces.workflow.wapi.define.Activity a = null;
		String value = "";
		try {
			a = WorkflowContext.getDefineServiceInstance().getActivity(node.getProcess().getPackageId(),
							node.getProcess().getPackageVersion(), node.getProcess().getProcessId(), node.getActivityId());
		} catch (WFDefineException e) {
			throw new RuntimeException(e);
		}
		// Passed to showtip: 0 for a plain activity, 1 for a subflow, and 2 for a start or finish
		// activity inside a child process instance. A subflow that is also such a start or finish
		// ends as 2, because the later check overwrites both this and value.
		int isSubflow = 0;
		//如果是子流程
		if(WFDefineConstant.ACTIVITY_IMPLEMENT_SUBFLOW.getValue().equals(a.getImplementation())){
			// A link is built only when the palette has a subflow URL template and an activity
			// instance exists; otherwise the name is just wrapped in the palette's pre and post
			// tags.
			if(super.palette.ACTIVITY_SUBFLOW_URL!=null&&node.getCurrentActivity()!=null){
				// The placeholders CFAIID, CFPIID, PFPIID and CFANAME in the template are replaced
				// with the activity instance id, process instance id, parent process instance id
				// and activity name.
				String url = super.palette.ACTIVITY_SUBFLOW_URL;
				if(node.getCurrentActivity()!=null)
					url = url.replaceAll("CFAIID", node.getCurrentActivity().getId()+"");
				else
					url = url.replaceAll("CFAIID", "0");
				url = url.replaceAll("CFPIID", node.getProcess().getProcessInstance().getId()+"");
				url = url.replaceAll("PFPIID", node.getProcess().getProcessInstance().getParentProcessInstanceId()+"");
				url = url.replaceAll("CFANAME", node.getActivityName()+"");
				// The URL and the name are XML-escaped; the palette target and tag strings are
				// inserted unchanged, so they can carry their own markup.
				value = "<a href=\""+escapeXml(url)+"\" target=\""+super.palette.ACTIVITY_SUBFLOW_URL_TARGET+"\">"+super.palette.ACTIVITY_SUBFLOW_TEXT_PRE_TAG+escapeXml(node.getActivityName())+
				super.palette.ACTIVITY_SUBFLOW_TEXT_AFT_TAG+"</a>";
			}else{
				value = super.palette.ACTIVITY_SUBFLOW_TEXT_PRE_TAG+escapeXml(node.getActivityName())+
						super.palette.ACTIVITY_SUBFLOW_TEXT_AFT_TAG;
			}
			isSubflow=1;
		}else{
			value = escapeXml(node.getActivityName());
		}
		// 如果父流程标签,即【结束】,【开始】活动
		if(node.getProcess().getProcessInstance().getParentProcessInstanceId()>0 && (WFDefineConstant.ACTIVITY_TYPE_START.getValue().equals(a.getType()) || 
				WFDefineConstant.ACTIVITY_TYPE_FINISH.getValue().equals(a.getType()))){
			// Reached only when the process instance has a parent (parent id above 0) and the
			// activity is a start or finish. It repeats the subflow substitution, but with the
			// parent-flow palette settings.
			if(super.palette.ACTIVITY_PARENTFLOW_URL!=null&&node.getCurrentActivity()!=null){
				String url = super.palette.ACTIVITY_PARENTFLOW_URL;
				if(node.getCurrentActivity()!=null)
					url = url.replaceAll("CFAIID", node.getCurrentActivity().getId()+"");
				else
					url = url.replaceAll("CFAIID", "0");
				url = url.replaceAll("CFPIID", node.getProcess().getProcessInstance().getId()+"");
				url = url.replaceAll("PFPIID", node.getProcess().getProcessInstance().getParentProcessInstanceId()+"");
				url = url.replaceAll("CFANAME", node.getActivityName()+"");
				value = "<a href=\""+escapeXml(url)+"\" target=\""+super.palette.ACTIVITY_PARENTFLOW_URL_TARGET+"\">"+super.palette.ACTIVITY_PARENTFLOW_TEXT_PRE_TAG+escapeXml(node.getActivityName())+
				super.palette.ACTIVITY_PARENTFLOW_TEXT_AFT_TAG+"</a>";
			}else{
				value = super.palette.ACTIVITY_PARENTFLOW_TEXT_PRE_TAG+escapeXml(node.getActivityName())+
						super.palette.ACTIVITY_PARENTFLOW_TEXT_AFT_TAG;
			}
			isSubflow=2;
		}
		// The showtip arguments are JS-escaped because they sit in a single-quoted string inside a
		// double-quoted attribute. A null create time becomes an empty string and a null complete
		// time a single space. Java evaluates the concatenation left to right, so getCUsers and
		// getOUsers run, and may set chuanchuCount, before chuanchuCount is appended as the last
		// argument.
		String code = "";
		// 生成其背景框(位置)
		code = SvgUtils.rect("x=\"" + super.getCoordinate().getXPoint() + "\" ",
				"y=\"" + super.getCoordinate().getYPoint() + "\" ",
				"width=\"" + super.palette.ACTIVITY_WIDTH + "\" ",
				"height=\"" + super.palette.ACTIVITY_HEIGHT + "\" ", "rx=\"5\" ",
				"ry=\"5\" ", "style=\"cursor: pointer;\" ",
				"onclick=\"loadLog('" + node.getId() + "')\" ",
				" stroke-width=\"1\" ", getColorStr()+" ONMOUSEOUT='tsaiSetDisplayNone()'" + "  onMouseOver=\"showtip(this,"+isSubflow+",'"+
				escapeJs(node.getActivityName()) + "','" + escapeJs(node.getStatus()) + "','"
						+ escapeJs(this.getCUsers())
						+ "','" + escapeJs(this.getOUsers()) + "','"
						+ (node.getCreateTime() == null ? "" : node.getCreateTime()+"")
						+ "','" + (node.getCompleteTime() == null ? " " : node.getCompleteTime()+"")
						+ "','" + (node.getCurrentActivity() == null ? "" : (node.getCurrentActivity().getDeadline() == null ? "" : node.getCurrentActivity().getDeadline()
								+ ""))
						+ "', "+chuanchuCount+")\"  ");

		// value is not escaped here because it may already hold an a element and palette tags; its
		// parts were escaped when it was built.
		code += SvgUtils.text(value,
				"font-size=\"15\" ",
				"onclick=\"loadLog('" + node.getId() + "')\" ",
				"style=\"cursor: pointer;\" ",
				"x=\"" + (super.getCoordinate().getXPoint() + 5) + "\" ",
				"y=\"" + (super.getCoordinate().getYPoint() + 15) + "\" ");

		// The status is XML-escaped and wrapped in parentheses.
		code += SvgUtils.text("(" + escapeXml(node.getStatus()) + ")",
				"onclick=\"loadLog('" + node.getId() + "')\" ",
				"x=\"" + (super.getCoordinate().getXPoint() + 5) + "\" ",
				"y=\"" + (super.getCoordinate().getYPoint() + 35) + "\" ",
				"font-size=\"15\" ",
				"style=\"cursor: pointer;\" ",
				"fill=\"blue\" ");
		return code;
	}
	/**
	 * Escapes the five XML special characters for element text. For example, "a<b" becomes
	 * "a&lt;b". A null value becomes the text "null".
	 */
	private static String escapeXml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Collects the operators of open workitems: each initialized, running, suspended or
	 * not-yet-started workitem adds its operator, a parenthesised status label and a space. Other
	 * statuses add nothing, so an activity with only finished workitems yields an empty string.
	 * Each workitem that has an owner id also triggers an isChuanChu query.
	 */
	private String getCUsers(){
		String cusers=""; 
		WorkitemNode[] ws = node.getWorkitemNodes();
		for(int i =0;i<ws.length;i++){
			String summary  = ws[i].getCurrentWorkitem().getSummary()==null?"":ws[i].getCurrentWorkitem().getSummary();
			String daibanre = "";
			if(ws[i].getCurrentWorkitem().getOwnerId()!=null)//查询是否传阅出去
			{
				int flag=this.isChuanChu(ws[i].getCurrentWorkitem().getOwnerId(), ws[i].getCurrentWorkitem().getPackageId(), 
				ws[i].getCurrentWorkitem().getProcessId(), ws[i].getCurrentWorkitem().getProcessInstanceId());
				if(this.chuanchuCount<1&&flag>0){
					this.chuanchuCount++;
				}
			}
			if(ws[i].getStatus()==WFStatus.WORKITEM_INITIALIZED.getValue()){
				cusers+=ws[i].getOperate()+daibanre+"(未签收) ";
			}else if(ws[i].getStatus()==WFStatus.WORKITEM_RUNNING.getValue()){
				cusers+=ws[i].getOperate()+daibanre+"(已签收) ";
			}else if(ws[i].getStatus()==WFStatus.WORKITEM_SUSPENDED.getValue()){
				cusers+=ws[i].getOperate()+daibanre+"(被挂起) ";
			}else if(ws[i].getStatus()==WFStatus.WORKITEM_BEFOREINIT.getValue()){
				cusers+=ws[i].getOperate()+daibanre+"(未开始) ";
			}
		}
		return cusers;
	}
	/**
	 * Collects the operators of finished workitems: completed and rejected ones always, and
	 * canceled ones only when the activity instance itself is canceled. It repeats the owner
	 * lookup of getCUsers, with the same effect on chuanchuCount.
	 */
	private String getOUsers(){
		String cusers=""; 
		WorkitemNode[] ws = node.getWorkitemNodes();
		for(int i =0;i<ws.length;i++){
			String daiban = "";
			if(ws[i].getCurrentWorkitem().getOwnerId()!=null)//查询是否传阅出去
			{
				int flag=this.isChuanChu(ws[i].getCurrentWorkitem().getOwnerId(), ws[i].getCurrentWorkitem().getPackageId(), 
				ws[i].getCurrentWorkitem().getProcessId(), ws[i].getCurrentWorkitem().getProcessInstanceId());
				if(this.chuanchuCount<1&&flag>0){
					this.chuanchuCount++;
				}
			}
			if(ws[i].getStatus()==WFStatus.WORKITEM_COMPLETED.getValue()){
				cusers+=ws[i].getOperate()+daiban+"(已完成) ";
			}else if(ws[i].getStatus()==WFStatus.WORKITEM_CANCELED.getValue()){ 
				if(node.getCurrentActivity().getStatus()==WFStatus.ACTIVITY_INSTANCE_CANCELED.getValue()){
					cusers+=ws[i].getOperate()+daiban+"(被撤回) ";
				}
			}else if(ws[i].getStatus()==WFStatus.WORKITEM_REJECTED.getValue()){
				cusers+=ws[i].getOperate()+daiban+"(退回) ";
			}
		}
		return cusers;
	}
	
	//查询是否传阅
	private int isChuanChu(String userId,String packageId,String processId,long process_instance_id){
		// 提供的clientAPI进行查询(同一流程)
				List resultVector = new ArrayList(); 
				WFQuery query =new WFQuery(new WFQuery("m.id", WFQuery.GT, 0L), WFQuery.AND, new WFQuery("s.process_instance_id", WFQuery.EQ, process_instance_id));
				WFFilter filter = new WFFilter(query);
				
				filter.setOrderBy("m.CREATED_TIME", " desc ");
				
				// Package and process narrow the filter only as a pair; if either is null, neither
				// is set.
				if(packageId!=null && processId!=null){
					filter.setPackageId(packageId);
					filter.setProcessId(processId);
				}
				
				try{
					resultVector = new ArrayList() ; 
					ClientAPI client = Coflow.getClientAPI(userId);
					ProcessInstance[] ps =client.getChuanChuProcessList(
							userId, filter) ;
					for(int i=0; i<ps.length; i++){
				       resultVector.add(ps[i]);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
		return resultVector.size();
	}
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getWidth() {
		return width;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getY() {
		return y;
	}
	public Palette getPalette() {
		return super.palette;
	}
	/**
	 * Writes the inherited palette field, which supplies the colors, sizes, URL templates and tags
	 * that getCode and getColorStr read.
	 */
	public void setPalette(Palette palette) {
		this.palette = palette;
	}
	public int getFirstChindY() {
		return firstChindY;
	}
	public void setFirstChindY(int firstChindY) {
		this.firstChindY = firstChindY;
	}
	public int getLastChindY() {
		return lastChindY;
	}
	public void setLastChindY(int lastChindY) {
		this.lastChindY = lastChindY;
	}

	/**
	 * Meaningful only after getCode, since getCode is what runs the owner queries that set this
	 * value.
	 */
	public int getChuanchuCount() {
		return chuanchuCount;
	}

	public void setChuanchuCount(int chuanchuCount) {
		this.chuanchuCount = chuanchuCount;
	}
	
}

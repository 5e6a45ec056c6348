/*
 * Renders one transition as an SVG path: a straight line, or an elliptical arc when the inherited
 * arc flag is set. Canceled signals are drawn red and dashed with the redArrow marker, and all
 * others black with blackArrow. Endpoints and the arc box come from inherited Transition state,
 * and the status comes from the TransitionLine, so getCode needs an instance made with that
 * constructor.
 */
package com.zentatro.xarch.plugins.coflow.graph.svg;

import ces.workflow.graph.Transition;
import ces.workflow.graph.stat.TransitionLine;
import ces.workflow.wapi.status.WFStatus;

/**
 *  SVG Transition模型
 */
public class SVGTransition extends Transition {
	private TransitionLine line;
	
	public SVGTransition(){}
	
	public SVGTransition(TransitionLine line){
		this.line=line;
		super.setFromId(line.getFromId());
		super.setToId(line.getToId());
	}
	
	public String getCode(){
		// Pulls the end point 5 units vertically toward the start: for a start y of 200 and a
		// target y of 100, toPY is 105; equal heights leave it unchanged.
		int toPY = 0;
		if(super.getFromP().getYPoint()-super.getToP().getYPoint()>0){
			toPY = super.getToP().getYPoint() + 5;
		}else if(super.getFromP().getYPoint()-super.getToP().getYPoint()<0){
			toPY = super.getToP().getYPoint() - 5;
		}else{
			toPY = super.getToP().getYPoint();
		}
		String code;
		if(this.line.getStatus()==WFStatus.SIGNAL_CANCELED.getValue()){
			if(super.isIsArc()){
				code = SvgUtils.path("M "+super.getArcLeft()+" "+super.getArcTop()+" A "+(super.getArcWidth()/2)+" "+(super.getArcHeight()/2)+" 0 1 1 "
						+super.getArcLeft()+" "+(super.getArcTop()+super.getArcHeight()), "red", "2", "marker-end=\"url(#redArrow)\" ","stroke-dasharray=\"3,1\" ");
			}else{
				// The canceled line runs from the target back to 5 units right of the source, so
				// its arrowhead points at the source. The normal line runs from the source to 5
				// units left of the target.
				code = SvgUtils.path("M" + super.getToP().getXPoint() + " " + toPY+ 
						" L" + (super.getFromP().getXPoint()+5) + " "+ super.getFromP().getYPoint(),"red", "2", "marker-end=\"url(#redArrow)\" ","stroke-dasharray=\"3,1\" ");
			}
		}else{
			if(super.isIsArc()){
				code = SvgUtils.path("M "+super.getArcLeft()+" "+super.getArcTop()+" A "+(super.getArcWidth()/2)+" "+(super.getArcHeight()/2)+" 0 1 1 "
						+super.getArcLeft()+" "+(super.getArcTop()+super.getArcHeight()), "black", "2", "marker-end=\"url(#blackArrow)\"");
			}else{
				code = SvgUtils.path("M" + super.getFromP().getXPoint() + " " +super.getFromP().getYPoint() + 
						" L" + (super.getToP().getXPoint()-5) + " "+ toPY,"black", "2", "marker-end=\"url(#blackArrow)\"");
			}
		}
		return code;
	}
}

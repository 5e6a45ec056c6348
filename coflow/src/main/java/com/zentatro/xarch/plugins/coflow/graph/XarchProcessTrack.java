/*
 * Lays out a process instance's track on a palette. generatePalette resets the traversal state,
 * then fillPalette walks the activities depth first from the first one. Each activity gets a
 * column equal to its depth and a row from a per-depth counter, with children shifted to centre on
 * their parent; transition lines are formatted last.
 */
package com.zentatro.xarch.plugins.coflow.graph;

import ces.workflow.graph.Palette;
import ces.workflow.graph.stat.ActivityNode;
import ces.workflow.graph.stat.ProcessTrack;
import ces.workflow.wapi.WFException;

import com.zentatro.xarch.plugins.coflow.graph.svg.SVGActivity;
import com.zentatro.xarch.plugins.coflow.graph.svg.SVGTransition;

import java.util.ArrayList;
import java.util.List;

public class XarchProcessTrack extends ProcessTrack {
	
	public XarchProcessTrack(){}
	
	public XarchProcessTrack(long processInstanceId) throws WFException{
		this(processInstanceId,false);
	}
	
	public XarchProcessTrack(long processInstanceId,boolean showcancel) throws WFException{
		super(processInstanceId,showcancel);
	}
	
	public Palette generatePalette(int fromx,int fromy){
		Palette p = new Palette();
		// A fromx of 0 keeps the palette's default start, and fromy is then ignored too.
		if(fromx!=0){
			p.START_X = fromx;
			p.START_Y = fromy;
		}			
		ActivityNode node = getFirstActivity();
		y=0;
		deepth = -1;
		deepY = new ArrayList<Integer>();
		fillPalette(null,p,node,0,0);
		// Transitions are added only after every activity has been placed.
		for(int i =0;i<getTransitionLines().length;i++){
			p.formatTransition(new SVGTransition(getTransitionLines()[i]));
		}
		return p;
	}
	// next free row for each depth level of the traversal
	private List<Integer> deepY = null;
	private int deepth = -1;
	private int y = 0;
	
	private void fillPalette(SVGActivity parentActivity,Palette p,ActivityNode node,int x,int sonPos){
		
		// A node reached twice, through a join or a loop, keeps its first placement, and the
		// recursion stops there.
		if(p.getActivityById(node.getId())!= null)return;
		
		deepth++;
		if(deepY.size()>deepth){
			y = deepY.get(deepth);
		}else{
			y = 0;
			deepY.add(y);
		}			
		
		// Children are centred by an offset of (children-1)/2. With 3 children (offset 1), parent
		// row 5 and free row 2, the child moves to row 4, so rows 4–6 centre on 5. If the parent
		// sits higher, the first child instead moves the parent down to y plus the offset.
		if(parentActivity!=null&&parentActivity.getTempY()>y+(parentActivity.getNode().getNextNodes().size()-1)/2){
			y = parentActivity.getTempY()-(parentActivity.getNode().getNextNodes().size()-1)/2;
		}else{
			if(parentActivity!=null&&parentActivity.getTempY()<y+(parentActivity.getNode().getNextNodes().size()-1)/2){
				if(sonPos == 0){
					p.formatActivity(parentActivity, parentActivity.getTempX(), y+(parentActivity.getNode().getNextNodes().size()-1)/2);
					parentActivity.setFirstChindY(y);
				}				
			}
		}
		SVGActivity pa = new SVGActivity(node);
		p.formatActivity(pa,x,y);
		x++;
		y++;
		List<ActivityNode> list = node.getNextNodes();
		deepY.set(deepth,y);
		for(int i =0;i< list.size();i++){		
			ActivityNode nNode =list.get(i);	
			if(nNode ==null)
				System.out.println("null");
			fillPalette(pa,p,nNode,x,i);
		}			
		deepth--;
		if(deepth>=0){
			deepY.set(deepth,pa.getTempY()+1);
		}
	}
}

/*
 * Builds SVG markup as plain strings. The element helpers concatenate caller-supplied attribute
 * fragments verbatim, so each fragment must carry its own quoting and trailing space, and text
 * content goes in unescaped. svgtop, defs and svgbuttom supply the fixed-size opening svg element,
 * the two arrow markers that transition paths reference by id, and the closing tag.
 */
package com.zentatro.xarch.plugins.coflow.graph.svg;

import org.springframework.util.Assert;

/**
 * 拼装SVG标签,处理批量操作
 */
public class SvgUtils {

	/**
	 * Fragments are joined with no separator: rect("x=\"1\" ", "y=\"2\" ") yields <rect x="1"
	 * y="2" />.
	 */
	public static String rect(String... objs){
		StringBuffer sb = new StringBuffer();
		sb.append("<rect ");
		for (String str : objs){
			sb.append(str);
		}
		sb.append("/>");
		return sb.toString();
	}
	
	/**
	 * Spring's Assert throws IllegalArgumentException for a null or empty d. A null or blank color
	 * falls back to black, and the color is used for both fill and stroke. Each extra fragment is
	 * followed by a space.
	 */
	public static String path(String d,String color,String strokeWidth,String... others){
		StringBuffer sb = new StringBuffer();
		sb.append("<path ");
		Assert.hasLength(d,"路径不能为空");
		sb.append("d=\"").append(d).append("\" ");
		if(color ==null || "".equals(color.trim())){
			color = "black";
		}
		sb.append("fill=\"").append(color).append("\" ")
		  .append("stroke=\"").append(color).append("\" ");
		// Any value other than "2", null included, is replaced, so every path gets stroke-width 2.
		strokeWidth = "2".equals(strokeWidth)?strokeWidth:"2";
		sb.append("stroke-width=\"").append(strokeWidth).append("\" ");
		for(String other : others){
			sb.append(other).append(" ");
		}
		sb.append("></path>");
		return sb.toString();
	}
	
	/**
	 * Both markers are the same triangle, differing only in color. With markerUnits strokeWidth,
	 * their size scales with the stroke width of the path that uses them.
	 */
	public static String defs(){
		StringBuffer sb = new StringBuffer();
		sb.append("<defs>");
			sb.append("<marker id=\"blackArrow\" ");
			sb.append("viewBox=\"0 0 10 10\" refX=\"0\" refY=\"5\" ");
			sb.append("markerUnits=\"strokeWidth\" markerWidth=\"3\" markerHeight=\"10\" ");
			sb.append("orient=\"auto\"> ");
				sb.append("<path d=\"M 0 0 L 10 5 L 0 10 z\" fill=\"black\" stroke=\"black\"/>");
			sb.append("</marker>");
			
			sb.append("<marker id=\"redArrow\" ");
			sb.append("viewBox=\"0 0 10 10\" refX=\"0\" refY=\"5\" ");
			sb.append("markerUnits=\"strokeWidth\" markerWidth=\"3\" markerHeight=\"10\" ");
			sb.append("orient=\"auto\"> ");
				sb.append("<path d=\"M 0 0 L 10 5 L 0 10 z\" fill=\"red\" stroke=\"red\"/>");
			sb.append("</marker>");
		sb.append("</defs>");
		return sb.toString();
	}
	
	public static String svgtop(){
		StringBuffer sb = new StringBuffer();
		sb.append("<svg id=\"coflow-graph\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" style=\"position: absolute;height:1300px;width:1000px;top: 0px; left: 0px;\">");
		return sb.toString();
	}
	
	public static String svgbuttom(){
		return "</svg>";
	}
	
	/**
	 * The text is inserted as given, so callers must escape it first, as SVGActivity does.
	 */
	public static String text(String text,String... objs){
		StringBuffer sb = new StringBuffer();
		sb.append("<text ");
		for (String str : objs){
			sb.append(str);
		}
		sb.append(">");
		sb.append(text);
		sb.append("</text>");
		return sb.toString();
	}
	
}

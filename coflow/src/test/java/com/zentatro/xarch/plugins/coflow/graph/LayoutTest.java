/*
 * Tests the layout of XarchProcessTrack and the SVG paths of its transitions without an engine. An
 * anonymous subclass answers the first activity and the transition lines from two in-memory
 * collections. line() fills both collections at once, and palette() builds the graph and lays it
 * out from origin 0, 0. JUnit creates a new instance for each test method, so each test starts
 * from empty collections and calls palette() once.
 */
package com.zentatro.xarch.plugins.coflow.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ces.workflow.graph.Palette;
import ces.workflow.graph.stat.ActivityNode;
import ces.workflow.graph.stat.TransitionLine;
import ces.workflow.wapi.define.Activity;
import ces.workflow.wapi.status.WFStatus;

import com.zentatro.xarch.plugins.coflow.graph.svg.SVGTransition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The layout rules of XarchProcessTrack and the end points of SVGTransition, on a track built in memory: s leads to
 * a, b and c, and a and b join in e.
 */
public class LayoutTest {

	/**
	 * Keyed by activity id and kept in the order each id is first mentioned.
	 */
	private final Map<String, ActivityNode> nodes = new LinkedHashMap<String, ActivityNode>();
	private final List<TransitionLine> lines = new ArrayList<TransitionLine>();

	/**
	 * Overrides only the two sources that layout reads, so no process instance is needed.
	 */
	private final XarchProcessTrack track = new XarchProcessTrack() {
		@Override
		public ActivityNode getFirstActivity() {
			return nodes.get("s");
		}

		@Override
		public TransitionLine[] getTransitionLines() {
			return lines.toArray(new TransitionLine[lines.size()]);
		}
	};

	/**
	 * Creates a node for an id the first time it is mentioned, links from to to in the node graph,
	 * and records a transition line carrying the status value. Repeating a pair would add a second
	 * link and a second line.
	 */
	private void line(String from, String to, WFStatus status) {
		for (String id : new String[] { from, to }) {
			if (!nodes.containsKey(id)) {
				Activity activity = new Activity();
				activity.setId(id);
				nodes.put(id, new ActivityNode(track, activity));
			}
		}
		nodes.get(from).getNextNodes().add(nodes.get(to));
		TransitionLine line = new TransitionLine();
		line.setFromId(from);
		line.setToId(to);
		line.setStatus(status.getValue());
		lines.add(line);
	}

	private Palette palette() {
		// Builds s to a, b and c, with the s to c line cancelled, and a and b joining in e.
		line("s", "a", WFStatus.SIGNAL_NORMAL);
		line("s", "b", WFStatus.SIGNAL_NORMAL);
		line("s", "c", WFStatus.SIGNAL_CANCELED);
		line("a", "e", WFStatus.SIGNAL_NORMAL);
		line("b", "e", WFStatus.SIGNAL_NORMAL);
		return track.generatePalette(0, 0);
	}

	private String cell(Palette p, String id) {
		// Formats a cell as "column,row" from tempX and tempY.
		return p.getActivityById(id).getTempX() + "," + p.getActivityById(id).getTempY();
	}

	@Test
	public void columnsByDepthAndTheParentCentredOnItsChildren() {
		Palette p = palette();
		// s sits in row 1, the middle of its children in rows 0 to 2. e takes row 0, the row of a,
		// its first parent.
		assertEquals("0,1", cell(p, "s"));
		assertEquals("1,0", cell(p, "a"));
		assertEquals("1,1", cell(p, "b"));
		assertEquals("1,2", cell(p, "c"));
		assertEquals("2,0", cell(p, "e"));
		assertEquals(5, p.getActivities().size());
		assertEquals(5, p.getTransitions().size());
	}

	@Test
	public void endPointsComeBackFiveTowardsTheSource() {
		Palette p = palette();
		// boxes of 120 x 45 from (20, 20), 60 and 40 apart: s at (20, 105), a at (200, 20), b at (200, 105), c at (200, 190)
		assertEquals("<path d=\"M140 127 L195 47\" fill=\"black\" stroke=\"black\" stroke-width=\"2\" marker-end=\"url(#blackArrow)\" ></path>",
				((SVGTransition) p.getTransitions().get(0)).getCode());
		// Worked numbers for the first path: it starts at 140 127, the right edge of s (20 + 120)
		// and its middle (105 + 22). It ends at 195 47, five short of a's left edge 200 and five
		// below a's middle 42, towards s. b shares the row of s, so its path stays at y 127.
		assertTrue(((SVGTransition) p.getTransitions().get(1)).getCode().startsWith("<path d=\"M140 127 L195 127\""));
		// The cancelled line runs from c back to s. It starts at c's left edge 200, at 207, which
		// is c's middle 212 moved five up towards s. It ends at 145, five past the right edge of
		// s.
		String cancelled = ((SVGTransition) p.getTransitions().get(2)).getCode();
		assertTrue(cancelled, cancelled.startsWith("<path d=\"M200 207 L145 127\" fill=\"red\""));
		assertTrue(cancelled.contains("url(#redArrow)") && cancelled.contains("stroke-dasharray=\"3,1\""));
	}
}

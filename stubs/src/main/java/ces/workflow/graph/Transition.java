/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.graph;

/** A line between two activities of a palette; a line back to the same or an earlier column is drawn as an arc. */
public class Transition {

	private String fromId;
	private String toId;
	private Point fromP;
	private Point toP;
	private boolean isArc;
	private int arcLeft;
	private int arcTop;
	private int arcWidth;
	private int arcHeight;

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	/** Joins the right middle of the source box to the left middle of the target box. */
	void place(Activity from, Activity to, Palette palette) {
		Point f = from.getCoordinate();
		Point t = to.getCoordinate();
		fromP = new Point(f.getXPoint() + palette.ACTIVITY_WIDTH, f.getYPoint() + palette.ACTIVITY_HEIGHT / 2);
		toP = new Point(t.getXPoint(), t.getYPoint() + palette.ACTIVITY_HEIGHT / 2);
		isArc = to.getTempX() <= from.getTempX();
		if (isArc) {
			arcLeft = Math.min(f.getXPoint(), t.getXPoint()) + palette.ACTIVITY_WIDTH / 2;
			arcTop = Math.min(f.getYPoint(), t.getYPoint()) + palette.ACTIVITY_HEIGHT;
			arcWidth = palette.H_GAP;
			arcHeight = Math.abs(f.getYPoint() - t.getYPoint()) + palette.V_GAP;
		}
	}

	public Point getFromP() {
		return fromP;
	}

	public Point getToP() {
		return toP;
	}

	public boolean isIsArc() {
		return isArc;
	}

	public int getArcLeft() {
		return arcLeft;
	}

	public int getArcTop() {
		return arcTop;
	}

	public int getArcWidth() {
		return arcWidth;
	}

	public int getArcHeight() {
		return arcHeight;
	}

	/** The engine's own drawing of the line, in VML. */
	public String getCode() {
		return "<v:line from=\"" + fromP.getXPoint() + "," + fromP.getYPoint() + "\" to=\"" + toP.getXPoint() + "," + toP.getYPoint()
				+ "\"><v:stroke endarrow=\"block\"/></v:line>";
	}
}

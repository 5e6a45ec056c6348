/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.graph;

import ces.workflow.graph.stat.ActivityNode;

/** An activity placed on a palette: its grid cell (temp x/y) and its pixel coordinate. */
public class Activity {

	protected ActivityNode node;
	protected Palette palette;
	private int tempX;
	private int tempY;

	public Activity(ActivityNode node) {
		this.node = node;
	}

	public ActivityNode getNode() {
		return node;
	}

	public int getTempX() {
		return tempX;
	}

	public int getTempY() {
		return tempY;
	}

	void place(Palette palette, int tempX, int tempY) {
		this.palette = palette;
		this.tempX = tempX;
		this.tempY = tempY;
	}

	/** The top left corner of the activity's box. */
	public Point getCoordinate() {
		return new Point(palette.START_X + tempX * (palette.ACTIVITY_WIDTH + palette.H_GAP),
				palette.START_Y + tempY * (palette.ACTIVITY_HEIGHT + palette.V_GAP));
	}

	/** The engine's own drawing of the activity, in VML. */
	public String getCode() {
		Point p = getCoordinate();
		return "<v:roundrect style=\"position:absolute;left:" + p.getXPoint() + ";top:" + p.getYPoint() + ";width:" + palette.ACTIVITY_WIDTH
				+ ";height:" + palette.ACTIVITY_HEIGHT + "\"><v:textbox>" + node.getActivityName() + "(" + node.getStatus()
				+ ")</v:textbox></v:roundrect>";
	}
}

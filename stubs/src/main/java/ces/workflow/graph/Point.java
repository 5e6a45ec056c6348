/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.graph;

/** A point of the drawing, in pixels. */
public class Point {

	private final int xPoint;
	private final int yPoint;

	public Point(int xPoint, int yPoint) {
		this.xPoint = xPoint;
		this.yPoint = yPoint;
	}

	public int getXPoint() {
		return xPoint;
	}

	public int getYPoint() {
		return yPoint;
	}
}

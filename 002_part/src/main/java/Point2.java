public class Point2 {
	//config
	public Point2(final InterpolationLayer owner) { this.owner = owner; }
	final InterpolationLayer owner;
	
	public double xMin, xMax;
	public double yMin, yMax;
	public double scale;
	public int width, height;
	// a control point of the owner layer: map position, the half sizes of its box, its value, and where it was last drawn
	public double x, y;
	public double rangeX, rangeY;
	public double value;
	public int screenX, screenY;
}

public class Point2 {
	//config
	public Point2(final Interpolator owner) { this.owner = owner; }
	final Interpolator owner;
	
	public double xMin, xMax;
	public double yMin, yMax;
	public double scale;
	public int width, height;
}

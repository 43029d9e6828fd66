/**
 * Plain holder for a GridModel's x and y bounds, per-axis scales and row and column counts; it
 * computes nothing itself.
 */
public class Extent {

	protected Extent(GridModel owner) {
		this.owner = owner;
	}

	final GridModel owner;
	public double minX;
	public double maxX;
	public double minY;
	public double maxY;
	public double scaleX;
	public double scaleY;
	public int rows;
	public int cols;
}

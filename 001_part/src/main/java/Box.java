/**
 * Mutable bounds holder with min and max corners, a rank starting at -9999 and a dirty flag.
 */
public class Box {
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;
	public int rank = -9999;
	public boolean dirty = false;
}

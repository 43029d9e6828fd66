import java.util.ArrayList;

public class Series {
	public String name;
	public double baseline;
	public ArrayList<Sample> points = new ArrayList<>();
	public float[]xs;
	public float[]ys;
	public boolean closed;

	public Series() {
		this(null);
	}

	// a frame buffer of a RidgeTracker (xs: the frame's values, ys: their quadrature trace)
	protected Series(RidgeTracker owner){
		this.owner=owner;
	}

	final RidgeTracker owner;
}

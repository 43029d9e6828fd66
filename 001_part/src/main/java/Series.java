import java.util.ArrayList;

public class Series {
	public String name;
	public double baseline;
	public ArrayList<Sample> points = new ArrayList<>();
	public float[] xs;
	public float[] ys;
	public boolean closed;
}

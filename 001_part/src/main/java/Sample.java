/**
 * One chart point holding a value, with Chart.addPoint filling start from max and end from min.
 */
public class Sample {
	public double value;
	public int start;
	public int end;
}

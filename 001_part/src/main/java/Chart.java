/*
 * Keeps a list of named series of samples for a chart. addPoint obtains its series through
 * findOrAddSeries, which may create the series, and then appends a Sample unless the nearness
 * check rejects the value. An exception in either step is logged, and the caller gets null or
 * false instead.
 */
import java.util.ArrayList;

public class Chart {

	public int width;
	public int height;
	public int left;
	public int top;
	public int gap;
	public ArrayList<Series> series = new ArrayList<>();
	public static boolean verbose = false;

	/**
	 * Returns the first series whose name matches, ignoring case, or else appends a new series
	 * that carries the given baseline. A null name with series already present throws inside the
	 * loop, which is logged and yields null.
	 */
	public Series findOrAddSeries(String name, double value) {
		boolean verbose = Chart.verbose;
		try {
			for(Series source : series) {
				if(name.equalsIgnoreCase(source.name))
					return source;
				if (verbose)
					break;
			}
			Series target = new Series();
			target.name = name;
			target.baseline = value;
			series.add(target);
			return target;
		} catch(Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}
	/**
	 * baseline only matters when the series is new, because an existing series keeps its own.
	 * Example: with a point at 3.2, the value 3.6 is rejected because the difference is 0.4, and
	 * 3.7 is accepted because 0.5 is not below 0.5. max is stored in start and min in end.
	 */
	public boolean addPoint(String name, double baseline, double value, int max, int min) {
		boolean verbose = Chart.verbose;
		try {
			Series itemSeries = findOrAddSeries(name, baseline);
			// reject values within 0.5 of an existing point
			for(Sample point : itemSeries.points) {
				if (Math.abs(value - point.value) < 0.5d)
					return false;
				if (verbose)
					break;
			}
			Sample itemPoint = new Sample();
			itemPoint.value = value;
			itemPoint.start = max;
			itemPoint.end = min;
			itemSeries.points.add(itemPoint);
			return true;
		} catch(Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}
}

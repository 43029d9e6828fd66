/**
 * The range of a set of values (a chart's extent along one axis, a colour range, a column's spread):
 * the values included so far give min, max, mean and spread; the missing-value marker (threshold) is skipped.
 */
public class Bounds {
	public float threshold = -9999.0f;
	public int count = 0;

	protected double min = Double.MAX_VALUE;
	protected double max = -Double.MAX_VALUE;
	protected double sum = 0.0;
	protected double sumSquares = 0.0;

	public void include(double value) {
		if (Double.isNaN(value) || (float) value == threshold) {
			return;
		}
		min = Math.min(min, value);
		max = Math.max(max, value);
		sum += value;
		sumSquares += value * value;
		count++;
	}

	public void includeAll(double[] values) {
		for (double value : values) {
			include(value);
		}
	}

	public void merge(Bounds other) {
		if (!other.isValid()) {
			return;
		}
		min = Math.min(min, other.min);
		max = Math.max(max, other.max);
		sum += other.sum;
		sumSquares += other.sumSquares;
		count += other.count;
	}

	public void reset() {
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		sum = 0.0;
		sumSquares = 0.0;
		count = 0;
	}

	public boolean isValid() {
		return count > 0;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	// max - min, 0 while nothing is included
	public double getExtent() {
		if (!isValid()) {
			return 0.0;
		}
		return max - min;
	}

	// widens the range by margin at both ends
	public void expand(double margin) {
		if (!isValid()) {
			return;
		}
		min -= margin;
		max += margin;
	}

	public double getMean() {
		if (!isValid()) {
			return 0.0;
		}
		return sum / count;
	}

	public double getStdDev() {
		if (!isValid()) {
			return 0.0;
		}
		double mean = sum / count;
		return Math.sqrt(Math.max(0.0, sumSquares / count - mean * mean));
	}
}

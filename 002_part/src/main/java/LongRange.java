/**
 * Plain pair of long bounds, min and max, set by the constructor.
 */
public class LongRange {
	//range
	public LongRange(long Min, long Max) { min = Min;  max = Max; };
	public long min = 0;
	public long max = 0;
}

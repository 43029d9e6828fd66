/**
 * Counters and running sums for a StatsHost. The public constructor zeroes hits, misses and total
 * and stores capacity in slot. The protected constructor only clears hasData and hasMin.
 */
public class Stats {

	final StatsHost owner;
	public int slot;
	public int hits;
	public int misses;
	public long total;
	public long[] samples;
	public double sum;
	public double sumSquares;
	public boolean hasData;
	public double min;
	public boolean hasMin;
	public int count;
	public int depth;

	public Stats(StatsHost owner, int capacity) {
		this.owner = owner;
		hits = 0;
		misses = 0;
		total = 0;
		slot = capacity;
	}

	protected Stats(StatsHost owner) {
		this.owner = owner;
		hasData = false;
		hasMin = false;
	}
}

public class Stats {

	final StatsHost owner;
	public int slot;
	public int hits;
	public int misses;
	public long total;
	public long[] samples;

	public Stats(StatsHost owner, int capacity) {
		this.owner = owner;
		hits = 0;
		misses = 0;
		total = 0;
		slot = capacity;
	}
}

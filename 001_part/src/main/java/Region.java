/**
 * Span for a RegionHost whose constructor takes min as start and max as end, with count, skipped
 * and repeats starting at zero.
 */
public class Region {

	final RegionHost owner;
	public int start;
	public int end;
	public int count;
	public int skipped;
	public int repeats;

	public Region(RegionHost owner, int min, int max) { this.owner = owner; count = 0; skipped = 0; repeats = 0; start = min; end = max; }

}

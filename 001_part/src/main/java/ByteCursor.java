/**
 * Cursor state over an int array: the constructor zeroes position, limit and offset, records
 * capacity, and leaves data unallocated.
 */
public class ByteCursor {
	final CursorHost owner;
	public int capacity;
	public int position;
	public int limit;
	public long offset;
	public int[] data;

	public ByteCursor(CursorHost owner, int size) {
		this.owner = owner;
		position = 0;
		limit = 0;
		offset = 0;
		capacity = size;
	}
}

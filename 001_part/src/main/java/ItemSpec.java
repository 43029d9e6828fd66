/**
 * Describes an item by key, label, parent column type and priority. The constructor stores sizeMin
 * as priority.
 */
public class ItemSpec {

	public String key;
	public String label;
	public ColumnType parent;
	public int priority = -999999;
	public ColumnType child;
	public int rank = -999;

	public ItemSpec(String key, String label, ColumnType parent, int sizeMin) {
		this.key = key;
		this.label = label;
		this.parent = parent;
		this.priority = sizeMin;
	}
	/**
	 * The copy does not carry over child or rank, so it gets a null child and rank -999.
	 */
	public ItemSpec copy() {
		return new ItemSpec(key, label, parent, priority);
	}
}

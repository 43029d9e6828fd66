/**
 * Name, target column type, index, and a weight that defaults to -9999.
 */
public class NamedEntry {
	public String name;
	public ColumnType target;
	public int index;
	public int weight = -9999;
}

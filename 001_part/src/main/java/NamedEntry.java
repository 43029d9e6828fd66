public class NamedEntry {
	public String name;
	public ValueType target;
	public int index;
	public int weight = -9999;
}

public class NamedRef {
	public String name;
	public ValueType target;
	public int index;
	public int weight = -9999;
}

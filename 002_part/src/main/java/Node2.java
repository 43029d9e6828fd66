/**
 * Holds a label, a level and a ColumnType parent for a node owned by a NodeTree.
 */
public class  Node2{

	protected Node2(NodeTree owner){
		this.owner=owner;
	}
	final NodeTree owner;
	public String label;
	public int level;
	public ColumnType parent;
	
}

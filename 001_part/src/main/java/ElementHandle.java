/**
 * Index of an element within the Table passed to the protected constructor.
 */
public class ElementHandle {

	final Table owner;
	public int index;

	protected ElementHandle(Table owner) { this.owner = owner; }

}

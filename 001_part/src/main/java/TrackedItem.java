/**
 * Holds an item's name, owner table, enabled state, timestamps, count and indices behind simple
 * accessors. isValid always returns true, and setName and reset have empty bodies here.
 */
public class TrackedItem
{
	protected Table owner;
	protected String name;
	protected boolean enabled = false;
	protected long[] timestamps;
	protected int count = 0;

	protected boolean active = true;

	public int[] indices;

	public String getName() { return name; }
	public void setName(String value) { }
	public boolean isEnabled() { return enabled; }
	public int getCount() { return count; }
	public long[] getTimestamps() { return timestamps; }

	public Table getOwner() { return owner; }

	public boolean isValid(int c, int i0, int i1) throws Exception { return true; }

	protected void reset() throws Exception { }

	public TrackedItem()
	{
		super();
		// The static counter advances only while ErrorLogger.toggled is set, so it counts the
		// instances created during those periods, not all instances.
		if(ErrorLogger.toggled) instanceCount++;
	}
    public static int instanceCount = 0;
}

public class Flags {
	public boolean visible = false;
	public boolean enabled = false;
	public boolean selected = false;
}

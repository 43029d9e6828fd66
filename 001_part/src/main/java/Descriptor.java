/**
 * Title, path and kind strings tied to the DialogHost given at construction.
 */
public class Descriptor {
	final DialogHost owner;
	public String title;
	public String path;
	public String kind;

	protected Descriptor(DialogHost owner) { this.owner = owner; }
}

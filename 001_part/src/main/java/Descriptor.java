public class Descriptor {
	final DocumentHost owner;
	public String title;
	public String path;
	public String kind;

	protected Descriptor(DocumentHost owner) { this.owner = owner; }
}

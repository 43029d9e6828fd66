public class ProxyHolder extends GridPanel {

	final DocumentHost owner;

	public ProxyHolder(DocumentHost owner) {
		super(0, null);
		this.owner = owner;
	}
}

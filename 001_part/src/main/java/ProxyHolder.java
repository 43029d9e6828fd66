/**
 * GridPanel built with 0 and null that keeps a reference to its DialogHost.
 */
public class ProxyHolder extends GridPanel {

	final DialogHost owner;

	public ProxyHolder(DialogHost owner) {
		super(0, null);
		this.owner = owner;
	}
}

/**
 * Holds state for a WorkspaceHost: a SelectionComboBox in camera, a DataSet selection that starts
 * as null, a History, a KeyMouseState in clipboard, and two markers built with 1 and 2.
 */
public class Workspace {

	protected Workspace(WorkspaceHost owner) {
		this.owner = owner;
		camera = new SelectionComboBox();
		selection = null;
		history = new History();
		clipboard=new KeyMouseState();
		primary = new Marker(1);
		secondary = new Marker(2);
	}

	final WorkspaceHost owner;
	public SelectionComboBox camera;
	public DataSet selection;
	public History history;
	public KeyMouseState clipboard;
	public Marker primary;
	public Marker secondary;
	
}

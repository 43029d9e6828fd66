import javax.swing.ImageIcon;
import javax.swing.JComponent;

// defines a single button, and provides access thereto
public class ButtonEntry {
	
	// data fields
	public ActionType action;
	public ImageIcon icon;
	public String text;
	// the name of the tab's card in the owner's card layout
	public String key;
	public JComponent component;
	public int width, height;
	
	final TabPanel owner;
	
	// constructor
	public ButtonEntry(TabPanel owner) {
		super();
		
		// initialization
		this.owner = owner;
	}
	
} // ButtonEntry class

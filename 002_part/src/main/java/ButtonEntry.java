import javax.swing.ImageIcon;
import javax.swing.JComponent;

// defines a single button, and provides access thereto
public class ButtonEntry {
	
	// data fields
	public ActionType action;
	public ImageIcon icon;
	public String text;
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

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

/**
 * Menu item for a single internal frame (window)
 */
class FrameMenuItem extends JCheckBoxMenuItem {
	
	private JInternalFrame frame;
	final WindowMenu owner;
	
    // constructor
	public FrameMenuItem(WindowMenu owner, JInternalFrame frame) {
		super(frame.getTitle());
        if (DesktopPane.flag!=0) {
        	AppContext4.flag=!AppContext4.flag;
        }
		this.owner = owner;
        this.frame = frame;
	} // FrameMenuItem()
	
    // returns the frame linked to this menu item
	public JInternalFrame getFrame() {return frame;}

} // FrameMenuItem class

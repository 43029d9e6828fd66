/*
 * Builds a window menu for a DesktopPane afresh each time it opens and empties it again when it
 * closes. Opening runs rebuildWindowList, which lists close-all and minimize-all commands followed
 * by one FrameMenuItem per internal frame. actionPerformed sends a choice to the desktop's bulk
 * operations, or brings the chosen frame to the front and selects it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends JMenu implements ActionListener, MenuListener {


	private DesktopPane desktop;
	/**
	 * These two items are reused on every rebuild, so their listeners are added only once, in the
	 * constructor.
	 */
	private JMenuItem closeAllItem = new JMenuItem(strings[1]);
	private JMenuItem minimizeAllItem = new JMenuItem(strings[0]);

	public WindowMenu(DesktopPane desktop) {
		
		try {

		this.desktop = desktop;
		setText(strings[2]);
		closeAllItem.addActionListener(this);
		minimizeAllItem.addActionListener(this);
		addMenuListener(this);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	@Override
	public void menuCanceled(MenuEvent arg0) {

	}

	@Override
	public void menuDeselected(MenuEvent arg0) {

		removeAll();

	}

	@Override
	public void menuSelected(MenuEvent arg0) {

		try {

		rebuildWindowList();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
		try {

		if (event.getSource() == closeAllItem) {
			desktop.closeAllFrames();
			return;
		}
		
		

		if (event.getSource() == minimizeAllItem) {
			desktop.minimizeAllFrames();
			return;
		}

		if (event.getSource() instanceof FrameMenuItem) {

			FrameMenuItem item = (FrameMenuItem) event.getSource();
			item.getFrame().moveToFront();
			// setSelected can throw a veto exception, which is caught and logged below.
			item.getFrame().setSelected(true);

		}
		
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		

	}

	private void rebuildWindowList() {

		try {

		// Everything is cleared and added again, so the list matches the frames present at this
		// opening.
		removeAll();

		JInternalFrame frames[] = desktop.getAllFrames();

		add(closeAllItem);
		add(minimizeAllItem);

		if (frames.length > 0) {
			addSeparator();
		}

		// With no frames both commands stay listed but disabled, and no separator is added.
		closeAllItem.setEnabled(frames.length > 0);
		minimizeAllItem.setEnabled(frames.length > 0);

		for (int i = 0; i < frames.length; i++) {

			FrameMenuItem w = new FrameMenuItem(this, frames[i]);
			// Only the first frame returned by getAllFrames gets a check mark.
			w.setState(i == 0);
			w.addActionListener(this);
			add(w);
		}
		
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 43;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 24;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

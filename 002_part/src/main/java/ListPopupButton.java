/*
 * A button that, when pressed, opens a popup listing the values the application holds for its key;
 * choosing an item passes that value to a listener. The listener is held weakly, so once it has
 * been collected, selections are dropped. Only a mouse press opens the popup, and the other mouse
 * events do nothing. An empty value list shows an error message instead of the popup.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ListPopupButton extends JButton implements ActionListener, MouseListener {

	/**
	 * A weak reference, so this button never keeps its listener alive on its own.
	 */
	protected WeakReference<PopupSelectionListener> listenerRef;
	protected String key;

	public ListPopupButton(String key, String tip, PopupSelectionListener listener) {
		try {
			this.key = key;
			this.setText(tip);
			this.addMouseListener(this);
			this.listenerRef = new WeakReference(listener);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Only events from the popup's own items are forwarded; other sources are ignored.
			if (e.getSource() instanceof PopupMenuItem) {
				PopupMenuItem item = (PopupMenuItem) e.getSource();
				PopupSelectionListener listener = this.listenerRef.get();
				try {
					if (listener != null) {
						listener.itemSelected(this, item.value);
					}
				} catch (Exception ex) {
					throw ex;
				}
			}
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	protected void showPopup(MouseEvent evt) {
		boolean mb = UiFlags.debugMode;
		try {
			JPopupMenu popup = new JPopupMenu();
			ArrayList<String> keys = AppContext4.getInstance().getValues(key);
			if (keys.size() < 1) {
				// The single decoded string is shown as the message.
				JOptionPane.showMessageDialog(null, strings, "", JOptionPane.ERROR_MESSAGE);
				return;
			}
			for (String k : keys) {
				PopupMenuItem menuItem = new PopupMenuItem(this, k);
				menuItem.addActionListener(this);
				popup.add(menuItem);
				if (mb) {
					break;
				}
			}
			// The popup appears at the press location, relative to the component that was pressed.
			popup.show(evt.getComponent(), evt.getX(), evt.getY());
			popup.setVisible(true);
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		try {
			showPopup(evt);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}


	/**
	 * A single message, built once by the static block below with the same per-character XOR,
	 * using five keys cycling by position.
	 */
	private static final String strings;

	// Decodes the obfuscated message string.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int limit = length;
		char[] buffer = chars;
		int phase;
		if (length <= 1) {
			phase = 0;
		} else {
			phase = 1;
		}
		// nothing to decode in an empty string: go straight to the end test
		if (length == 0) {
			phase = 1;
		}
		while (true) {
			if (phase == 0) {
				char[] work = buffer;
				int index = pos;
				while (true) {
					char ch = work[index];
					int key;
					switch (pos % 5) {
						case 0:
							key = 90;
							break;
						case 1:
							key = 11;
							break;
						case 2:
							key = 93;
							break;
						case 3:
							key = 30;
							break;
						default:
							key = 20;
							break;
					}
					work[index] = (char) (ch ^ key);
					pos++;
					if (limit != 0) {
						break;
					}
					work = buffer;
					index = limit;
				}
				phase = 1;
				continue;
			}
			if (limit <= pos) {
				strings = new String(buffer).intern();
				break;
			}
			phase = 0;
		}
	}
}

/*
 * A toolbar button that, when pressed, shows a pop-up menu of registered analyses grouped by
 * category and hands a new instance of the chosen one to a listener. The constructor stores the
 * catalog, the hidden flag and the listener. mousePressed calls showPopup, which builds the menu
 * once from ActionRegistry. Each menu item reports back to actionPerformed, which creates a new
 * object of the item's class and passes it to launch. The listener is held only weakly, so a
 * selection does nothing once it has been collected.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ActionPopupButton extends JButton implements ActionListener,
		MouseListener {

	protected ActionCatalog catalog;
	/**
	 * Held weakly so the button does not keep the listener alive; actionPerformed checks get() for
	 * null before calling it.
	 */
	protected WeakReference<ActionHandler2> listenerRef;
	/**
	 * Built on the first press and then reused, so the registry is read once per button.
	 */
	protected JPopupMenu popupMenu = null;
	/**
	 * Passed with the catalog's scope to getCategories to pick which categories are listed.
	 */
	protected boolean includeHidden = true;

	public ActionPopupButton(ActionCatalog catalog, boolean hiddens,
			ActionHandler2 listener) {
		try {
			this.catalog = catalog;
			this.includeHidden = hiddens;
			this.listenerRef = new WeakReference<ActionHandler2>(listener);

			URL imgURL = ButtonFactory.iconUrl(ActionPopupButton.s[0]);

			setToolTipText(ActionPopupButton.s[1]);
			if (imgURL != null) { // image found
				setIcon(new ImageIcon(imgURL, ActionPopupButton.s[1]));
			}
			// The text label is set when no icon was found, and whenever Constants.flag is
			// nonzero, in which case both icon and text show.
			if (imgURL == null || Constants.flag != 0) { // no image found
				setText(ActionPopupButton.s[1]);
			}
			addMouseListener(this);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() instanceof ActionMenuItem) {
				// hand a fresh instance of the selected item's class to the listener
				Class anlsCls = ((ActionMenuItem) e.getSource()).source
						.getClass();
				ClassLoader loader = this.getClass().getClassLoader();
				ActionHandler2 handler = listenerRef.get();
				if (handler != null) {
					// newInstance needs an accessible no-argument constructor; any failure,
					// including a failed cast, is logged and nothing is launched.
					handler
							.launch((AbstractOptimizer) anlsCls
									.newInstance());
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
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

	protected void showPopup(MouseEvent e) {
		try {
			// create the pop-up menu only once
			if (popupMenu == null) {
				ActionRegistry registry = ActionRegistry
						.getInstance();
				ArrayList<String> categories = registry
						.getCategories(includeHidden, catalog.getScope());
				popupMenu = new JPopupMenu();

				for (String category : categories) {
					// add a sub menu for the category
					JMenu subMenu = new JMenu(category);
					popupMenu.add(subMenu);
					// add each analysis in the category
					ArrayList<AbstractOptimizer> analyzers = registry
							.getByCategory(category);

					for (AbstractOptimizer analysis : analyzers) {
						ActionMenuItem menuItem = new ActionMenuItem(
								analysis);
						menuItem.addActionListener(this);
						subMenu.add(menuItem);

						// With Constants.flag nonzero, only the first analysis of the first
						// category is added.
						if (Constants.flag != 0) {
							break;
						}
					}
					if (Constants.flag != 0) {
						break;
					}
				}
			}

			// Opens at the press point, in the coordinates of the component that was pressed.
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
			popupMenu.setVisible(true);
		}

		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		try {
			showPopup(e);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	private static final String[] s;
	static {
		// the strings are stored XOR-encoded and decoded once on class load
		String[] S = { "", "" };
		for (int I = 0; I < S.length; I++) {
			S[I] = decode(S[I]);
		}
		s = S;
	}

	/**
	 * Each character is XORed with a mask picked by its index mod 5, so index 5 reuses index 0's
	 * mask; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 7;
				break;
			case 1:
				mask = 49;
				break;
			case 2:
				mask = 86;
				break;
			case 3:
				mask = 43;
				break;
			default:
				mask = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}

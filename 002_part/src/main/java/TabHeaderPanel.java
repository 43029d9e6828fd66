/*
 * Lays out a tab header as a label followed by a close control, both left-aligned with no gaps. It
 * holds the tab pane only weakly, and every header shares one static mouse listener.
 */
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabHeaderPanel extends JPanel {

	protected WeakReference<JTabbedPane> tabsRef;
	private static final MouseListener listener;
	private static final String errorMessage;

	static {
		errorMessage = decode("");
		listener = new TabClickListener();
	}

	public TabHeaderPanel(JTabbedPane tabs) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		try {
			// On null, the exception is caught and logged, leaving an empty header whose tabsRef
			// stays null.
			if (tabs == null) {
				throw new NullPointerException(errorMessage);
			}
			this.tabsRef = new WeakReference<JTabbedPane>(tabs);
			this.setOpaque(false);

			JLabel label = new CloseButton(this, tabs);
			add(label);
			// The 5-pixel right border separates the label from the close control.
			label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

			TabCloseButton buttons = new TabCloseButton(this);
			add(buttons);
			this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	static MouseListener getListener() {
		return listener;
	}	

	// Decodes an XOR-encoded string literal.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// The guard skips the do-while on empty input, which would otherwise index chars[0].
		if (chars.length > 0)
		do {
			int key;
			switch (i % 5) {
				case 0: key = 43; break;
				case 1: key = 81; break;
				case 2: key = 122; break;
				case 3: key = 76; break;
				default: key = 67; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}

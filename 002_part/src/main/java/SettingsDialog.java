/*
 * Modal settings dialog that collects a selection, a text value, a range choice and a list of
 * items. On OK it checks that a selection and at least one list item exist. It then stores them,
 * with the application's current selected item, under fixed keys in a new Options held in the
 * public result field, and closes. Cancel sets result to null and closes. Because the dialog is
 * application-modal, setVisible(true) in the constructor and in reopen returns only after it
 * closes, so callers can read result right away.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class SettingsDialog extends JDialog implements ActionListener, PairVisitor {

	/**
	 * The static block fills strings at class load, before any instance field initializer runs, so
	 * it can be read here although it is declared later.
	 */
	protected JButton okButton = new JButton(strings[8]), cancelButton = new JButton(strings[11]);
	protected DebugFlags selector = new DebugFlags(3);
	protected ListPanel2 listPanel = new ListPanel2(strings[5]);
	protected TextInputPanel valuePanel = new TextInputPanel(3, strings[6]);
	protected RangePanel rangePanel = new RangePanel(3);
	public Options result = null;

	private static final String[] strings;
	static {
		// Each character is XORed with a key chosen by its position modulo 5, and the results are
		// interned.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 84;
						break;
					case 1:
						key = 93;
						break;
					case 2:
						key = 53;
						break;
					case 3:
						key = 1;
						break;
					default:
						key = 66;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

	public SettingsDialog() {
		try {
			getContentPane().setLayout(new BorderLayout());

			BoxPanel lowPanel = new BoxPanel(Orientation.Vertical, 3, null);
			lowPanel.addComponent(selector, 0);
			BoxPanel rowPanel = lowPanel
					.addBox(Orientation.Horizontal, 3, null, 0);
			rowPanel.addComponent(valuePanel, 10);
			rowPanel.addComponent(rangePanel, 10);
			lowPanel.addComponent(listPanel, 10);

			BoxPanel lastPanel = new BoxPanel(Orientation.Horizontal, 3, null);
			lastPanel.addComponent(okButton, 0);
			lastPanel.addComponent(cancelButton, 0);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			lastPanel.addGap(10);

			getContentPane().add(lowPanel,
					BorderLayout.CENTER);
			getContentPane().add(lastPanel,
					BorderLayout.SOUTH);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(650, 700);
			setTitle(strings[7]);
			setLocationRelativeTo(null);

			setVisible(true);
			requestFocus();
			// This runs only after the modal dialog has closed.
			canSubmit();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void reopen() {
		try {
			setVisible(true);
			requestFocus();
			canSubmit();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Any exception counts as not ready, so OK is ignored and the dialog stays open.
	 */
	protected boolean canSubmit() {
		try {
			if (!selector.hasSelection())
				return false;
			if (listPanel.getItems().size() < 1) {
				return false;
			}

			return true;

		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	public void accept(Object obj, Object arg3) {
	}

	public String getSelectedValue() {
		return selector.getSelection();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				if (!canSubmit())
					return;
				// The keys are text, selection, value, range and list; text comes from the
				// application context, not from this dialog.
				result = new Options();
				String s = AppContext4.getInstance().selectedItem;
				result.values.set("text", s);
				result.values.set("selection", selector.getSelection());
				result.values.set("value", valuePanel.getValue());
				result.values.set("range", rangePanel.getSelectedText());
				result.values.set("list", listPanel.getItems());
				dispose();
			}
			if (e.getSource() == cancelButton) {
				// Clearing result on Cancel discards values kept from an earlier OK when the
				// dialog was reopened.
				result = null;
				dispose();
			}

		} catch (Exception e2) {
			ErrorLogger.log(e2);
		}
	}

}

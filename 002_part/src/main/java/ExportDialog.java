/*
 * A modal dialog reads the maximum and minimum of the "elevation" column through
 * ChartUtils.loadBounds, shows them, and offers five numeric fields and an output file chooser. On
 * OK it builds an ExportTask from the clamped field values and the chosen path, hands it to
 * AppContext4.submit and closes. The nested FolderDialog is separate and reusable: each open()
 * refills its combo box with the export catalog's folder names, and Save runs the export service
 * into the chosen folder. Both dialogs are application-modal, so the call that shows them returns
 * only once they close.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ExportDialog extends JDialog implements ActionListener, PairVisitor {
	/**
	 * Instance field initializers run after the static block, so the labels they read are the
	 * values already stored in the array.
	 */
	protected JButton okButton = new JButton(strings[18]);
	protected JButton cancelButton = new JButton(strings[3]);
	protected JTextField v1Field = new JTextField(strings[7]);
	protected JTextField v2Field = new JTextField(strings[22]);
	protected JTextField v3Field = new JTextField(strings[13]);
	protected JTextField v4Field = new JTextField(strings[20]);
	protected JTextField v5Field = new JTextField(strings[14]);
	protected JTextField resultField = new JTextField("");
	protected FileSelectorPanel pendingPanel;
	protected JButton loadButton;
	protected Bounds marketData;
	/**
	 * Declared before the static block below, so that block can overwrite entries of the array it
	 * holds.
	 */
	private static final String[] strings = decode(new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});

	// the column whose range sets the levels, the separator of its shown maximum and minimum and the places of the two
	// panels must not be blank
	static {
		strings[4] = "elevation";
		strings[5] = " - ";
		strings[9] = BorderLayout.CENTER;
		strings[16] = BorderLayout.SOUTH;
	}

	// Reverses the XOR masking of the UI strings.
	private static String[] decode(String[] encoded) {
		// Each character is XORed with a key picked by its position, so a second pass with the
		// same keys gives back the input; interning lets equal labels share one instance.
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 82;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	public ExportDialog() {
		try {
			getContentPane().setLayout(new BorderLayout());
			// The bounds of this column set the displayed range here and the limits of the two
			// level fields on OK.
			marketData = ChartUtils.loadBounds(strings[4], true, true);
			double memtotal = marketData.getMax();
			// The int casts truncate toward zero, so a maximum of 1234.7 and a minimum of 12.9
			// show as "1234 - 12".
			String memtotalstr = Integer.toString((int)marketData.getMax()) + strings[5] + Integer.toString((int)marketData.getMin());
			BoxPanel backstack = new BoxPanel(Orientation.Vertical, 0, null);
			backstack.addLabel(strings[21], 0, 0).setForeground(Color.blue);
			GridPanel builder = backstack.addGrid(3, strings[17], 0);
			// Each placeRow2 call takes the next row index, so the order of these calls is the
			// order of the rows on screen.
			int pushTagInt = 0;
			builder.placeRow2(pushTagInt++, new JLabel(strings[2]), v1Field);
			builder.placeRow2(pushTagInt++, new JLabel(strings[1]), new JLabel(memtotalstr));
			builder.placeRow2(pushTagInt++, new JLabel(strings[12]), v4Field);
			builder.placeRow2(pushTagInt++, new JLabel(strings[11]), v2Field);
			builder.placeRow2(pushTagInt++, new JLabel(strings[15]), v5Field);
			builder.placeRow2(pushTagInt++, new JLabel(strings[10]), v3Field);
			// The level fields start below the maximum: with a maximum of 1000 they show 800.0 and
			// 200.0.
			v4Field.setText(Double.toString(memtotal - 200));
			v5Field.setText(Double.toString(memtotal - 800));

			BoxPanel lsp3 = backstack.addBox(3, strings[19], 0);
            lsp3.addComponent(resultField, 10);
            // The path field is disabled so it can only be filled through the load button.
            resultField.setEnabled(false);
            loadButton = lsp3.addButton(strings[8], this, 0);

			BoxPanel labelPanel = new BoxPanel(Orientation.Horizontal, 3, null);
			labelPanel.addComponent(okButton, 0);
			labelPanel.addComponent(cancelButton, 0);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			labelPanel.addGap(10);
			getContentPane().add(backstack, strings[9]);
			getContentPane().add(labelPanel, strings[16]);
			LayoutUtils.configure(labelPanel, -2, null, true);
			LayoutUtils.configure(backstack, -2, null, true);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			// The height comes from pack() and the width is fixed at 400.
			setSize(400, this.getSize().height);
			setTitle(strings[6]);
			setLocationRelativeTo(null);
			// The dialog is application-modal, so this call blocks and the constructor returns
			// only after the dialog is closed.
			setVisible(true);
			requestFocus();
		} catch(Exception ex) {
			// Any failure while building the dialog is only logged, and the dialog may stay partly
			// built.
			ErrorLogger.log(ex);
		}
	}
	
	protected boolean canSubmit() {
		return true;
	}

	/**
	 * Callbacks from the PairVisitor interface are ignored.
	 */
	@Override
	public void accept(Object source, Object data) {
		
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == loadButton) {
	            String r = FileChooser.chooseFile(strings[0]);
	            // A null result leaves the previously chosen path in place.
	            if (r == null) return;
	            resultField.setText(r);
			} else if(event.getSource() == okButton) {
				AppContext4 pct4 = AppContext4.getInstance();
				double width = marketData.getMax();
				ExportTask task = new ExportTask();
				task.shortRange = UiUtils.clampDoubleField(v1Field, 3000.0, 300.0, 10000.0);
				// Each range's limits rest on the one before it: if shortRange comes out 3000,
				// mediumRange gets limits 3300 and 13000, and longRange is tied to mediumRange the
				// same way.
				task.mediumRange = UiUtils.clampDoubleField(v2Field, 6000.0, task.shortRange + 300, task.shortRange + 10000.0);
				task.longRange = UiUtils.clampDoubleField(v3Field, 8000.0, task.mediumRange + 300, task.mediumRange + 10000.0);
				// The level limits follow the column maximum: with a maximum of 1000, baseLevel is
				// limited to -1000 through 900, and minLevel to 2000 through 100 below baseLevel.
				task.baseLevel = UiUtils.clampDoubleField(v4Field, -2000.0, width - 2000.0, width - 100.0);
				task.minLevel = UiUtils.clampDoubleField(v5Field, -4000.0, task.baseLevel - 2000.0, task.baseLevel - 100.0);
				task.filePath = resultField.getText();
				task.computeEachRow = true;
				// With no file chosen nothing is submitted and the dialog stays open.
				if(task.filePath.isEmpty()) {
					return;
				}
				pct4.submit(task);
				dispose();
			}
			// The OK path reaches this point after dispose and returns here, because its source is
			// not the cancel button.
			if(event.getSource() != cancelButton) {
				return;
			}
			dispose();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** The dialog of the folder export: exports the catalog's tables into a folder of the export catalog (ExportService), picked from its folders. */
	public static class FolderDialog extends JDialog
		implements ActionListener {
		/**
		 * Filled once by the static block below, before any instance field reads it.
		 */
		private static final String[] strings;

		// Each literal is stored encoded and decoded in place with a rotating five-value XOR key.
		static {
			String[] encoded = { "", "", "", "", "", "", "" };
			String[] table = new String[encoded.length];
			for (int slot = 0; slot < encoded.length; slot++) {
				char[] chars = encoded[slot].toCharArray();
				int pos = 0;
				while (pos < chars.length) {
					int key;
					switch (pos % 5) {
						case 0:
							key = 80;
							break;
						case 1:
							key = 112;
							break;
						case 2:
							key = 5;
							break;
						case 3:
							key = 76;
							break;
						default:
							key = 33;
							break;
					}
					chars[pos] = (char) (chars[pos] ^ key);
					pos++;
				}
				table[slot] = new String(chars).intern();
			}
			// The overwritten slots hold the layout positions and the default folder name.
			strings = table;
			// the places of the two panels and the default folder must not be blank
			strings[1] = BorderLayout.CENTER;
			strings[3] = BorderLayout.SOUTH;
			strings[5] = "export";
		}
	
		protected JButton saveButton = new JButton(strings[4]);
		protected JButton cancelButton = new JButton(strings[2]);
		protected SelectionComboBox nameField = new SelectionComboBox();
	
		/**
		 * Reset by each open() and set true only after exportTo returns without throwing.
		 */
		public boolean confirmed = false;

		public FolderDialog() {
			try {
				getContentPane().setLayout(new BorderLayout());
		
				BoxPanel dp = new BoxPanel(Orientation.Vertical, 3, null);
			
				dp.addGrid(3, 0).placeRow2(0, new JLabel(strings[6]), nameField);
				nameField.setSelectedValue(strings[5]);
			
				dp.addGap(10);
	
				BoxPanel bb = new BoxPanel(Orientation.Horizontal, 3, null);
				bb.addComponent(saveButton, 0);
				bb.addComponent(cancelButton, 0);
			
				saveButton.addActionListener(this);
				cancelButton.addActionListener(this);
				bb.addGap(10);
			
				getContentPane().add(dp, strings[1]);
				getContentPane().add(bb, strings[3]);
			
				setModalityType(ModalityType.APPLICATION_MODAL);								
				// Closing hides the dialog instead of disposing it, so the same instance can be
				// shown again through open().
				setDefaultCloseOperation(HIDE_ON_CLOSE);
				pack();
				setSize(this.getSize().width + 100, this.getSize().height);		
				setTitle(strings[0]);
				setLocationRelativeTo(null);
			} catch (Exception _ex) {
				ErrorLogger.log(_ex);
			}
		}

		/**
		 * Folder names are fetched again on every call, so folders added since the last call
		 * appear. setVisible blocks until the modal dialog closes.
		 */
		public void open() {
			try {
				confirmed = false;
			
				ArrayList<String> folders = AppContext4.getInstance().getExportService().getCatalog().getFolderNames();
				nameField.setItems(folders);
	
				setVisible(true);
				requestFocus();
			} catch (Exception _ex) {
				ErrorLogger.log(_ex);
			}
		}
	
		protected boolean isInputValid() {
			return true;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				if ( event.getSource() == saveButton ) {
					AppContext4.getInstance().getExportService().getCatalog();
				
					String folder = nameField.getSelectedValue();
				
					// The wait cursor covers the export call, which runs on the event thread.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					boolean limited = false;
					AppContext4.getInstance().getExportService().exportTo(folder, limited);
					setCursor(Cursor.getDefaultCursor());
				
					confirmed = true;
				
					dispose();
				}
			
				if ( event.getSource() == cancelButton ) {
					dispose();
				}
	
			} catch (Exception _ex) {
				// The cursor is restored here because an exception in exportTo skips the reset
				// after it, and confirmed stays false.
				setCursor(Cursor.getDefaultCursor());
				ErrorLogger.log(_ex);
			}
		}
	}
}

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ExportDialog extends JDialog
	implements ActionListener {
	private static final String[] strings;

	// Each literal is stored encoded and decoded in place with a rotating five-value XOR key.
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] table = new String[encoded.length];
		for (int slot = 0; slot < encoded.length; slot++) {
			char[] chars = encoded[slot].toCharArray();
			int pos = 0;
			do {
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
			} while (pos < chars.length);
			table[slot] = new String(chars).intern();
		}
		strings = table;
	}
	
	protected JButton saveButton = new JButton(strings[4]);
	protected JButton cancelButton = new JButton(strings[2]);
	protected SelectionComboBox nameField = new SelectionComboBox();
	
	public boolean confirmed = false;

	public ExportDialog() {
		try {
			getContentPane().setLayout(new BorderLayout());
		
			BoxPanel dp = new BoxPanel(Orientation.Vertical, 3, null);
			
			dp.addPlainGrid(3, 0).addRow(0, new JLabel(strings[6]), nameField);
			nameField.setSelectedValue(strings[5]);
			
			dp.addSpacing(10);
	
			BoxPanel bb = new BoxPanel(Orientation.Horizontal, 3, null);
			bb.addItem(saveButton, 0);
			bb.addItem(cancelButton, 0);
			
			saveButton.addActionListener(this);
			cancelButton.addActionListener(this);
			bb.addSpacing(10);
			
			getContentPane().add(dp, strings[1]);
			getContentPane().add(bb, strings[3]);
			
			setModalityType(ModalityType.APPLICATION_MODAL);								
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			pack();
			setSize(this.getSize().width + 100, this.getSize().height);		
			setTitle(strings[0]);
			setLocationRelativeTo(null);
		} catch (Exception _ex) {
			ErrorLogger.log(_ex);
		}
	}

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
			setCursor(Cursor.getDefaultCursor());
			ErrorLogger.log(_ex);
		}
	}
}

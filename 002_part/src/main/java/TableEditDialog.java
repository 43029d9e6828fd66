/*
 * Collects a name and a table of items in a modal dialog and, when OK passes every check, saves
 * the table's model under that name. The constructor seeds a ConfigLoader with a Free and a Base
 * folder node and wraps it in an ItemTableModel. It then places column editors, OK and Cancel
 * buttons and a name field around the table. Callers open the dialog with showDialog, which
 * blocks, and then read getResult and getInput. actionPerformed takes OK through validateInput,
 * validateRows, the model's value and saveAs in that order, stopping at the first failure with a
 * message.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class TableEditDialog extends JDialog implements ActionListener, PairVisitor {

	JTable table;
	ConfigLoader model;
	ItemTableModel tableModel;
	JButton okButton;
	JButton cancelButton;
	JTextField nameField;
	BoxPanel bottomPanel;
	BoxPanel topPanel;
	/**
	 * Stays false unless the OK path reaches saveAs; Cancel and closing the window both leave it
	 * false.
	 */
	Boolean result = false;

	public TableEditDialog() {

		super();

		try {

			getContentPane().setLayout(new BorderLayout());
			setModalityType(ModalityType.APPLICATION_MODAL);
			// Hiding on close still returns control to the caller of showDialog, with result
			// unchanged.
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			setSize(850, 600);
			setLocationRelativeTo(null);
			setTitle(strings[9]);

			model = new ConfigLoader();
			model.addNode(new FolderNode(ModelKind.Free, model));
			model.addNode(new FolderNode(ModelKind.Base, model));

			tableModel = new ItemTableModel(model);
			table = new JTable(tableModel);

			// Column 1 is edited with a drop-down that holds every ModelKind value.
			TableColumn col = table.getColumnModel().getColumn(1);
			JComboBox combo = new JComboBox();
			ModelKind[] kinds = ModelKind.values();
			for (int i = 0; i < kinds.length; i++) {
				combo.addItem(kinds[i]);
			}
			col.setCellEditor(new DefaultCellEditor(combo));

			TableColumn col3 = table.getColumn(ItemTableModel.CHECKBOX_COLUMN);
			col3.setCellRenderer(new BoolCellRenderer());
			// The checkbox column gets its own renderer and editor in place of the table's
			// defaults.
			col3.setCellEditor(new ButtonCellEditor2(new JCheckBox()));

			table.getColumnModel().getColumn(0).setPreferredWidth(30);
			table.getColumnModel().getColumn(1).setPreferredWidth(20);
			table.getColumnModel().getColumn(2).setPreferredWidth(20);
			table.getColumnModel().getColumn(3).setPreferredWidth(20);
			table.getColumnModel().getColumn(4).setPreferredWidth(20);
			table.getColumnModel().getColumn(5).setPreferredWidth(20);
			table.getColumnModel().getColumn(6).setPreferredWidth(200);

			JScrollPane scrollPane = new JScrollPane(table);

			getContentPane().add(scrollPane, strings[7]);

			topPanel = new BoxPanel(Orientation.Horizontal, 3, null);
			okButton = topPanel.addButton(strings[12], this, 3);
			cancelButton = topPanel.addButton(strings[6], this, 3);

			bottomPanel = new BoxPanel(Orientation.Horizontal, 3, null);
			bottomPanel.addLabel(strings[8], 0, 3);
			nameField = bottomPanel.addTextField(strings[5], this, 3);

			getContentPane().add(topPanel, strings[11]);
			getContentPane().add(bottomPanel, strings[10]);

		}

		catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	public void accept(Object sender, Object eventData) {

	}

	public double getValue() {
		return 0.0;
	}

	public void showDialog() {

		try

		{
			// The dialog is modal, so this returns only after OK, Cancel or closing the window.
			this.setVisible(true);
			requestFocus();
		}

		catch (Exception e)

		{
			ErrorLogger.log(e);
		}

	}

	public Boolean getResult() {
		return result;
	}

	/**
	 * The checks run in order, and the first failure shows its message and returns false: "ab"
	 * fails the length check before isValidName is consulted, while "abc" passes it. Any exception
	 * is logged and also counts as invalid input.
	 */
	Boolean validateInput() {

		try {

		
			String inputName = nameField.getText();

			if (inputName == null) {
				javax.swing.JOptionPane.showMessageDialog(null, strings[1], "", javax.swing.JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (inputName.length() < 3) {
				javax.swing.JOptionPane.showMessageDialog(null, strings[1], "", javax.swing.JOptionPane.ERROR_MESSAGE);
				return false;
			}

			
			if (!CsvParser.isValidName(inputName, true, false)) {
			
				javax.swing.JOptionPane.showMessageDialog(null, strings[0], "", javax.swing.JOptionPane.ERROR_MESSAGE);
				return false;

			}

			if (CsvParser.isReserved(inputName)) {
				javax.swing.JOptionPane.showMessageDialog(null, strings[3], "",
						javax.swing.JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (ConfigLoader.exists(inputName)) {
				javax.swing.JOptionPane.showMessageDialog(null, strings[2], "",
						javax.swing.JOptionPane.ERROR_MESSAGE);
				return false;
			}

			return true;

		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return false;

	}

	public String getInput() {
		return nameField.getText();
	}

	/**
	 * Every layer is checked, so when several rows are invalid the message names the last one.
	 * With the rows at indexes 1 and 3 invalid it reports row 4, turning the 0-based index into a
	 * 1-based row number.
	 */
	Boolean validateRows() {

		try {

			int count = model.getLayerCount();
			Boolean success = true;
			int invalidRow = -1;
			for (int i = 0; i < count; i++) {
				if (!model.getLayer(i).isValid()) {
					success = false;
					invalidRow = i;
				}
			}

			if (!success) {
				javax.swing.JOptionPane.showMessageDialog(null, strings[4] + Integer.toString(invalidRow + 1), "",
						javax.swing.JOptionPane.ERROR_MESSAGE);
				return false;
			}

			return true;

		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return false;

	}

	@Override
	public void actionPerformed(ActionEvent event) {

		try {

			if (event.getSource() == okButton) {

				// Read before validation; validateInput reads the same field, so both see the same
				// text.
				String chartName = this.nameField.getText();

				if (!validateInput())
					return;

				if (!validateRows())
					return;

				try {

					// If applying the value fails, the dialog shows the error and stays open so
					// the input can be corrected.
					double tickSize = getValue();
					model.setValue(tickSize);

				}

				catch (Exception e) {
					javax.swing.JOptionPane.showMessageDialog(null, strings[13] + e.getMessage(), "",
							javax.swing.JOptionPane.ERROR_MESSAGE);
					return;
				}

				model.saveAs(chartName);
				this.result = true;
				this.dispose();

			}

			try {

				// Events from any other source pass both checks with no effect.
				if (event.getSource() == cancelButton) {
					result = false;
					this.dispose();
				}

			} catch (Exception e) {
				throw e;
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
		// where the table and the two button rows go (their encoded text was lost)
		strings[7] = BorderLayout.CENTER;
		strings[10] = BorderLayout.SOUTH;
		strings[11] = BorderLayout.NORTH;
	}

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 104;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 14;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

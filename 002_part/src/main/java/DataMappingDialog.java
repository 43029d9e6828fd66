/*
 * Builds a modal dialog that copies values from a chosen database table into one column of a
 * working table, matching rows by key. The constructor picks the working table from the mode and
 * name, fills the selectors, and then shows the dialog. Choosing another table in the top selector
 * reaches accept, which reloads the x and y column lists. Apply maps target-column keys to rows,
 * can first fill the source column with a constant, then writes each queried y value into the row
 * whose key equals its x value. It then reports the column to the application or exports it,
 * depending on the mode.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DataMappingDialog extends JDialog implements PairVisitor, ActionListener {

	/**
	 * Decides where the working table comes from in the constructor, and whether apply reports the
	 * edited column to the application or exports it.
	 */
	protected GeometryMode mode;
	protected String name;
	protected AppContext4 app;
	/**
	 * Working table: its target column supplies the row keys and its source column receives the
	 * values. In Geometry mode it stays null when the name matches neither entry, and then the
	 * setItems call on its column names throws, so the constructor logs the error and never shows
	 * the dialog.
	 */
	protected Table table;
	protected JButton closeButton = new JButton(strings[16]);
	protected JButton applyButton = new JButton(strings[11]);
	protected SelectionComboBox tableSelector = new SelectionComboBox();
	protected SelectionComboBox yColumn = new SelectionComboBox();
	protected SelectionComboBox xColumn = new SelectionComboBox();
	protected SelectionComboBox sourceColumn = new SelectionComboBox();
	protected SelectionComboBox targetColumn = new SelectionComboBox();
	protected JCheckBox fillCheckBox = new JCheckBox(strings[17]);
	protected JTextField valueField = new JTextField(strings[7]);

	public DataMappingDialog(GeometryMode mode, String name) {
		try {
			this.mode = mode;
			this.name = name;
			app = AppContext4.getInstance();
			this.getContentPane().setLayout(new BorderLayout());
			BoxPanel topPanel = new BoxPanel(Orientation.Vertical, 3, null);
			GridPanel top = topPanel.addGrid(3, strings[12], 0);
			int n = 0;
			top.placeRow2(n++, new JLabel(strings[8]), tableSelector);
			top.placeRow2(n++, new JLabel(strings[6]), xColumn);
			top.placeRow2(n++, new JLabel(strings[5]), yColumn);
			// Registered so that later changes of the top selector reach accept, which reloads the
			// x and y lists for the new table.
			tableSelector.getSelectionNotifier().addListener(this);
			try {
				if (mode == GeometryMode.Geometry) {
					if (name.equalsIgnoreCase(strings[13])) {
						table = app.getPrimaryTable();
					}
					if (name.equalsIgnoreCase(strings[20])) {
						table = app.getSecondaryTable();
					}
				} else if (mode == GeometryMode.Import) {
					// Import mode loads every column of the named table, with the name quoted as
					// an identifier.
					table = app.getConsole().query(name, "SELECT * FROM \"" + name + "\"", ColumnNames.DEFAULT);
				}
			} catch (Exception e) {
				// Rethrown to the outer handler, which logs it and abandons the rest of the dialog
				// setup.
				throw e;
			}
			GridPanel bot = topPanel.addGrid(3, strings[19], 0);
			n = 0;
			bot.placeRow2(n++, new JLabel(strings[6]), targetColumn);
			bot.placeRow2(n++, new JLabel(strings[5]), sourceColumn);
			bot.placeRow2(n++, new JLabel(" "), fillCheckBox);
			bot.placeRow2(n++, new JLabel(strings[10]), valueField);
			this.fillCheckBox.setSelected(false);
			this.fillCheckBox.addActionListener(this);
			// The lower selectors list the working table's own columns, while the x and y
			// selectors list columns of the table picked at the top.
			targetColumn.setItems(table.getColumnNames());
			sourceColumn.setItems(table.getColumnNames());
			tableSelector.setItems(app.getConsole().getTableNames());
			String selTabName2 = tableSelector.getSelectedValue();
			app.getConsole().getColumnNames(selTabName2);
			BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
			buttonPanel.addGap(10);
			buttonPanel.addComponent(applyButton, 0);
			buttonPanel.addComponent(this.closeButton, 0);
			buttonPanel.addGap(10);
			this.applyButton.addActionListener(this);
			this.closeButton.addActionListener(this);
			this.getContentPane().add(topPanel, strings[15]);
			this.getContentPane().add(buttonPanel, strings[14]);
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.pack();
			// Runs after pack, so the x and y lists are filled from whichever table the top
			// selector holds initially.
			refreshColumns();
			this.setSize(this.getSize().width + 200, this.getSize().height);
			this.setTitle(strings[9]);
			this.setLocationRelativeTo(null);
			// On an application-modal dialog this call blocks, so the constructor returns only
			// after the dialog has been disposed.
			this.setVisible(true);
			this.requestFocus();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Gives the same column list of the selected table to both the x and y selectors; on failure
	 * the error is logged and the old items stay.
	 */
	protected void refreshColumns() {
		try {
			String selTabName2 = tableSelector.getSelectedValue();
			ArrayList<String> columns = app.getConsole().getColumnNames(selTabName2);
			yColumn.setItems(columns);
			xColumn.setItems(columns);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected Console getDataSource() {
		try {

			return AppContext4.getInstance().getConsole();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	@Override
	public void accept(Object source, Object value) {
		try {
			if (source == tableSelector) {
				refreshColumns();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Returns true only after every step has finished; a rejected choice or a logged exception
	 * gives false. Example: target keys 7, 3, 9 map to rows 0, 1, 2; queried pairs (3, 1.5) and
	 * (5, 2.0) write 1.5 into row 1 and skip key 5.
	 */
	protected boolean apply() {
		boolean mb = UiFlags.debugMode;
		try {
			boolean skip = false;
			String sourceKey = sourceColumn.getSelectedValue();
			String targetKey = this.targetColumn.getSelectedValue();
			try {
				// A null selection throws here, is rethrown, logged by the outer handler, and
				// apply returns false.
				if (sourceKey.equalsIgnoreCase(strings[2]) || sourceKey.equalsIgnoreCase(strings[1])) {
					skip = true;
				}
			} catch (Exception ex) {
				throw ex;
			}
			if (skip) {
				JOptionPane.showMessageDialog(null, strings[4], " ", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			int targetColumnIndex = this.table.indexOfColumn(targetKey);
			int sourceColumnIndex = this.table.indexOfColumn(sourceKey);
			IndexMap indices = new IndexMap();
			// All keys are checked before anything is written, so a duplicate such as 7, 7 rejects
			// the whole apply with the table still unchanged.
			for (int i = 0; i < this.table.getRowCount(); ++i) {
				int k = this.table.getInt(i, targetColumnIndex);
				if (indices.containsKey(k)) {
					JOptionPane.showMessageDialog(null, strings[3], " ", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				indices.put(k, i);
				if (mb) {
					break;
				}
			}
			if (this.fillCheckBox.isSelected()) {
				// The fill runs before the mapping, so rows whose key never appears in the queried
				// table keep this value while matched rows are overwritten.
				double value = UiUtils.clampDoubleField(valueField, -9999.0, -1e20, 1e20);
				for (int i = 0; i < this.table.getRowCount(); ++i) {
					this.table.setDouble(i, sourceColumnIndex, value);
					if (mb) {
						break;
					}
				}
			}
			String tableName = tableSelector.getSelectedValue();
			String columnNameX = this.xColumn.getSelectedValue();
			String columnNameY = this.yColumn.getSelectedValue();
			// Only the x and y columns are fetched; x is read as an int key and must hold values
			// that can equal the target column's keys.
			String qry = String.format("SELECT \"%1$s\", \"%2$s\" FROM \"%3$s\"", columnNameX, columnNameY, tableName);
			Table tableSource = this.app.getConsole().query(tableName, qry, ColumnNames.DEFAULT);
			int columnIndexX = tableSource.indexOfColumn(columnNameX);
			int columnIndexY = tableSource.indexOfColumn(columnNameY);
			for (int i = 0; i < tableSource.getRowCount(); ++i) {
				int k = tableSource.getInt(i, columnIndexX);
				double value = tableSource.getDouble(i, columnIndexY);
				// Queried rows whose key has no match in the working table are skipped without
				// notice.
				if (indices.containsKey(k)) {
					int index = indices.get(k);
					this.table.setDouble(index, sourceColumnIndex, value);
				}
				if (mb) {
					break;
				}
			}
			try {
				// Geometry mode notifies the application that the column changed; Import mode
				// instead writes the column back through the console.
				if (this.mode == GeometryMode.Geometry) {
					this.app.columnChanged(this.table, sourceKey);
				}
			} catch (Exception ex) {
				throw ex;
			}
			try {
				if (this.mode == GeometryMode.Import) {
					this.app.getConsole().exportColumn(this.table, sourceKey);
				}
			} catch (Exception ex) {
				throw ex;
			}
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == applyButton) {
				if (this.apply()) {
					this.dispose();
				}
			} else if (e.getSource() == this.closeButton) {
				this.dispose();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}


	/**
	 * Twenty-one label and name entries, filled once by the static block and looked up by index in
	 * the constructor and in apply.
	 */
	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		// Each outer pass turns encoded into a char array, XORs every character with one of five
		// keys chosen by its position mod 5, interns the result and stores it in slot. The state
		// counter then moves slot along from 0 to 20.
		String[] decoded = new String[21];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int nextState = -1;
		outer:
		while (true) {
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			// Phase 0 transforms one character and phase 1 tests for the end, so the two phases
			// alternate until every character has been processed.
			if (length == 1) {
				phase = 0;
			} else {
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
								key = 104;
								break;
							case 1:
								key = 38;
								break;
							case 2:
								key = 45;
								break;
							case 3:
								key = 91;
								break;
							default:
								key = 42;
								break;
						}
						// XOR with the same key restores the original character, so one pass per
						// character is enough.
						work[index] = (char) (ch ^ key);
						pos++;
						// When limit is nonzero the inner loop always exits after a single
						// character and hands control back to the end test.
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
					String value = new String(buffer).intern();
					// The state was set by the previous pass; the initial -1 falls to the default
					// branch, which fills slot 0.
					switch (state) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							nextState = 1;
							continue outer;
						case 1:
							target[slot] = value;
							target = decoded;
							slot = 3;
							encoded = "";
							nextState = 2;
							continue outer;
						case 2:
							target[slot] = value;
							target = decoded;
							slot = 4;
							encoded = "";
							nextState = 3;
							continue outer;
						case 3:
							target[slot] = value;
							target = decoded;
							slot = 5;
							encoded = "";
							nextState = 4;
							continue outer;
						case 4:
							target[slot] = value;
							target = decoded;
							slot = 6;
							encoded = "";
							nextState = 5;
							continue outer;
						case 5:
							target[slot] = value;
							target = decoded;
							slot = 7;
							encoded = "";
							nextState = 6;
							continue outer;
						case 6:
							target[slot] = value;
							target = decoded;
							slot = 8;
							encoded = "";
							nextState = 7;
							continue outer;
						case 7:
							target[slot] = value;
							target = decoded;
							slot = 9;
							encoded = "";
							nextState = 8;
							continue outer;
						case 8:
							target[slot] = value;
							target = decoded;
							slot = 10;
							encoded = "";
							nextState = 9;
							continue outer;
						case 9:
							target[slot] = value;
							target = decoded;
							slot = 11;
							encoded = "";
							nextState = 10;
							continue outer;
						case 10:
							target[slot] = value;
							target = decoded;
							slot = 12;
							encoded = "";
							nextState = 11;
							continue outer;
						case 11:
							target[slot] = value;
							target = decoded;
							slot = 13;
							encoded = "";
							nextState = 12;
							continue outer;
						case 12:
							target[slot] = value;
							target = decoded;
							slot = 14;
							encoded = "";
							nextState = 13;
							continue outer;
						case 13:
							target[slot] = value;
							target = decoded;
							slot = 15;
							encoded = "";
							nextState = 14;
							continue outer;
						case 14:
							target[slot] = value;
							target = decoded;
							slot = 16;
							encoded = "";
							nextState = 15;
							continue outer;
						case 15:
							target[slot] = value;
							target = decoded;
							slot = 17;
							encoded = "";
							nextState = 16;
							continue outer;
						case 16:
							target[slot] = value;
							target = decoded;
							slot = 18;
							encoded = "";
							nextState = 17;
							continue outer;
						case 17:
							target[slot] = value;
							target = decoded;
							slot = 19;
							encoded = "";
							nextState = 18;
							continue outer;
						case 18:
							target[slot] = value;
							target = decoded;
							slot = 20;
							encoded = "";
							nextState = 19;
							continue outer;
						case 19:
							target[slot] = value;
							// The array is published to the final field only after the last slot
							// is written.
							strings = decoded;
							break outer;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							nextState = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
		// the names of the two geometry tables and where the form and the buttons go (their encoded text was lost)
		strings[13] = AppContext4.PRIMARY;
		strings[20] = AppContext4.SECONDARY;
		strings[15] = BorderLayout.CENTER;
		strings[14] = BorderLayout.SOUTH;
	}
}

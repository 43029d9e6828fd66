/*
 * Modal dialog that copies key values onto the rows of a named table by nearest point. The user
 * picks x, y and value columns of that table and a key column of the session's source table. On
 * OK, each row's x/y is compared with the x/y of every row in the session's primary and secondary
 * tables, and the key of the closest row is written into the value column. The filled result is
 * then exported back through the console. The column lists are filled at construction and again
 * each time display is called.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class PointAssignDialog 
	extends JDialog 
	implements PairVisitor, ActionListener 
{
	protected String name;
	protected AppContext4 session;
	protected JButton cancelButton;
	protected JButton okButton;
	protected SelectionComboBox keyName;
	protected SelectionComboBox valueName;
	protected SelectionComboBox xName;
	protected SelectionComboBox yName;
	
	
	public PointAssignDialog(String tableName) {
		// Buttons and combo boxes are created before the try block, so they exist even when the
		// layout or session lookup below fails and the failure is only logged.
		cancelButton = new JButton(strings[14]);
		okButton = new JButton(strings[7]);
		keyName = new SelectionComboBox();
		valueName = new SelectionComboBox();
		xName = new SelectionComboBox();
		yName = new SelectionComboBox();
		try {
			name = tableName;
			session = AppContext4.getInstance();
			Container c = getContentPane();
			c.setLayout(new BorderLayout());
			int row = 0;
			
			// Grid
			
			BoxPanel spatialBox = new BoxPanel(Orientation.Vertical, 3, null);
			// The x, y and value selectors go in one labelled grid, and row is incremented after
			// each placement so they land in rows 0, 1 and 2.
			GridPanel gb = spatialBox.addGrid(3, strings[12], 0);
			gb.placeRow2(row++, new JLabel(strings[8]), xName);
			gb.placeRow2(row++, new JLabel(strings[5]), yName);
			gb.placeRow2(row++, new JLabel(strings[11]), valueName); 
			
			// Column

			spatialBox.addBox(Orientation.Vertical, 3, strings[6], 0)
				.addComponent(keyName, 0);
			
			// Buttons
			
			BoxPanel buttonBox = new BoxPanel(Orientation.Horizontal, 3, null);
			buttonBox.addGap(10);
			buttonBox.addComponent(okButton, 0);
			buttonBox.addComponent(cancelButton, 0);
			buttonBox.addGap(10);

			
			// Layout
			
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			c.add(spatialBox, strings[10]);
			c.add(buttonBox, strings[13]);
			
			// The dialog is application-modal and hides on close, so closing the window frame only
			// hides it, while OK and Cancel dispose it.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			pack();
			
			// The lists are filled after pack, and the packed width is then widened by 200 pixels
			// with the height kept.
			refreshLists();
			setSize(getSize().width + 200, getSize().height);
			setTitle(strings[9]);
			setLocationRelativeTo(null);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	
	public void display() {
		try {
			try {
				// A failure while refreshing is ignored here, so the dialog is still shown with
				// whatever lists it already had.
				refreshLists();
			} catch (Exception ee) {
			}
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	
	protected void refreshLists() {
		try {
			// Key choices come from the session's source table. The value, x and y choices all
			// come from the console's columns of this dialog's table, so those three share one
			// list.
			String fromTable = session.getSourceTable();
			ArrayList<String> columnNames = session.getColumnNames(fromTable, true);
			keyName.setItems(columnNames);
			
			columnNames = session.getConsole().getColumnNames(name);
			valueName.setItems(columnNames);
			xName.setItems(columnNames);
			yName.setItems(columnNames);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	
	protected Console getSource() {
		try {
			return AppContext4.getInstance().getConsole();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
		
	}
	
	
	@Override
  public void accept(Object sender, Object args) {
  }
	
	
	/**
	 * Returns true only when the whole pass and the export finish. Any exception is logged and
	 * yields false, which keeps the dialog open.
	 */
	protected boolean assignValues() {
		boolean boolResult = false;
		try {
			String k = keyName.getSelectedValue(); 
			String v = valueName.getSelectedValue(); 
			String x = xName.getSelectedValue(); 
			String y = yName.getSelectedValue(); 
			// Only x, y and value are selected, ordered by _ROWID_ so the result rows follow the
			// table's stored row order; the names are wrapped in double quotes as SQL identifiers.
			String sql = String.format("SELECT \"%1$s\", \"%2$s\", \"%3$s\" FROM \"%5$s\" ORDER BY _ROWID_", x, y, v, name + strings[0], name);
			Table result =  
					session.getConsole().query(name, sql, ColumnNames.QUERY_RESULT);
			
			// Column positions are looked up by the chosen names in the query result. In both
			// point tables they are looked up by the fixed x and y names plus the chosen key
			// column.
			int xi = result.indexOfColumn(x);
			int yi = result.indexOfColumn(y);
			int vi = result.indexOfColumn(v);
			
			Table ap = session.getPrimaryTable();
			int ax = ap.indexOfColumn(strings[4]);
			int ay = ap.indexOfColumn(strings[2]);
			int ak = ap.indexOfColumn(k);
			ap.indexOfColumn(strings[1]);
			Table bp = session.getSecondaryTable();
			int bx = bp.indexOfColumn(strings[4]);
			int by = bp.indexOfColumn(strings[2]);
			int bk = bp.indexOfColumn(k);
			bp.indexOfColumn(strings[1]);
			
			double dx, dy, dd;
			
			for (int i = 0; i < result.getRowCount(); ++i) {
				// d starts at 1e50 as a sentinel, so any candidate nearer than that replaces it.
				// If both point tables have no rows, the value written is 0.0.
				double d = 1e50;
				double v0 = 0.0;
				double qx = result.getDouble(i, xi);
				double qy = result.getDouble(i, yi);

				for (int j = 0; j < ap.getRowCount(); ++j) {
					dx = qx - ap.getDouble(j, ax);
					dy = qy - ap.getDouble(j, ay);
					// Squared distances pick the same winner as true distances without a square
					// root. Example: the row point (1,2) against a primary point (4,6) gives
					// 9+16=25, and against a secondary point (2,2) gives 1, so the secondary key
					// is chosen.
					dd = dx * dx + dy * dy;
					if (dd < d) {
						d = dd;
						v0 = ap.getDouble(j, ak);
					}
					if (DataTabbedPane.debugMode) break;
				}
				
				// The secondary scan continues from the best primary distance. Because the test is
				// strict, on a tie the earlier point keeps the win, so the primary table is
				// preferred.
				for (int j = 0; j < bp.getRowCount(); ++j) {
					dx = qx - bp.getDouble(j, bx);
					dy = qy - bp.getDouble(j, by);
					dd = dx * dx + dy * dy;
					if (dd < d) {
						d = dd;
						v0 = bp.getDouble(j, bk);
					}
					if (DataTabbedPane.debugMode) break;
				}
				
				result.setDouble(i, vi, v0);
				if (DataTabbedPane.debugMode) break;
			}
			
			// The result table, now carrying the nearest keys in column v, is handed to the
			// console to export that column.
			session.getConsole().exportColumn(result, v);
			boolResult = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
		return boolResult;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// OK disposes the dialog only after a successful assignment; on failure it stays open
			// for another try. Cancel disposes without changing anything, and other sources are
			// ignored.
			if (e.getSource() == okButton) {
				if (assignValues()) {
					dispose();
				} else {
					return;
				}
			} else if (e.getSource() == cancelButton) {
				dispose();
				return;
			} else {
				return;
			}	
		} catch (Exception ee) {
			ErrorLogger.log(ee);
			return;
		}
  }
	
	
	// Strings
	
	private static final String[] strings;
	
	// decodes the string table once when the class loads
	static {
		// Fills a 15-slot table in one chained pass. The first round writes slot 0, and each later
		// round, keyed by the step before it, writes the next slot until slot 14 is written and
		// the table is published to strings.
		String[] table = new String[15];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						// Each character is XORed with one of five keys, chosen by its position
						// modulo 5.
						switch (pos % 5) {
							case 0:
								key = 7;
								break;
							case 1:
								key = 108;
								break;
							case 2:
								key = 95;
								break;
							case 3:
								key = 68;
								break;
							default:
								key = 106;
								break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						index = end;
					}
					state = 1;
					continue;
				}
				if (end <= pos) {
					String decoded = new String(buffer).intern();
					switch (current) {
						case 0:
							target[slot] = decoded;
							target = table;
							slot = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[slot] = decoded;
							target = table;
							slot = 3;
							encoded = "";
							next = 2;
							continue decode;
						case 2:
							target[slot] = decoded;
							target = table;
							slot = 4;
							encoded = "";
							next = 3;
							continue decode;
						case 3:
							target[slot] = decoded;
							target = table;
							slot = 5;
							encoded = "";
							next = 4;
							continue decode;
						case 4:
							target[slot] = decoded;
							target = table;
							slot = 6;
							encoded = "";
							next = 5;
							continue decode;
						case 5:
							target[slot] = decoded;
							target = table;
							slot = 7;
							encoded = "";
							next = 6;
							continue decode;
						case 6:
							target[slot] = decoded;
							target = table;
							slot = 8;
							encoded = "";
							next = 7;
							continue decode;
						case 7:
							target[slot] = decoded;
							target = table;
							slot = 9;
							encoded = "";
							next = 8;
							continue decode;
						case 8:
							target[slot] = decoded;
							target = table;
							slot = 10;
							encoded = "";
							next = 9;
							continue decode;
						case 9:
							target[slot] = decoded;
							target = table;
							slot = 11;
							encoded = "";
							next = 10;
							continue decode;
						case 10:
							target[slot] = decoded;
							target = table;
							slot = 12;
							encoded = "";
							next = 11;
							continue decode;
						case 11:
							target[slot] = decoded;
							target = table;
							slot = 13;
							encoded = "";
							next = 12;
							continue decode;
						case 12:
							target[slot] = decoded;
							target = table;
							slot = 14;
							encoded = "";
							next = 13;
							continue decode;
						case 13:
							target[slot] = decoded;
							strings = table;
							break decode;
						default:
							target[slot] = decoded;
							target = table;
							slot = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
		// where the form and the buttons go, and the points' x and y columns (their encoded text was lost)
		strings[10] = BorderLayout.CENTER;
		strings[13] = BorderLayout.SOUTH;
		strings[4] = "x";
		strings[2] = "y";
	}
}

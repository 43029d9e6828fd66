/*
 * A modal Swing dialog that fills one column of the primary or secondary table with values taken
 * from another console table, by matching each row's coordinates against that table's rows. The
 * constructor picks the table by mode and builds the form. Choosing a source table in keyField
 * reaches accept, which reloads the column choices. OK calls validateSelection, which picks one of
 * three matching methods from the axis flags and the checkbox. That method writes matched values
 * into the table, exports the column through the console, and the dialog closes only when it
 * returns true.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class InterpolationDialog extends JDialog implements PairVisitor, ActionListener  {
	/**
	 * Holds the dialog's labels and names, indexed by slot; the static block fills it once per
	 * class load, before any field initializer reads it.
	 */
	private static final String[] strings;

	// Each literal is stored encoded and decoded in place with a rotating five-value XOR key.
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		// The decoded table has one entry per encoded literal, so every slot read below exists.
		String[] table = new String[encoded.length];
		for (int slot = 0; slot < encoded.length; slot++) {
			char[] chars = encoded[slot].toCharArray();
			int pos = 0;
			if (chars.length > 0) do {
				int key;
				switch (pos % 5) {
					case 0:
						key = 73;
						break;
					case 1:
						key = 21;
						break;
					case 2:
						key = 73;
						break;
					case 3:
						key = 74;
						break;
					default:
						key = 92;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			// Interning means equal decoded strings share one instance.
			table[slot] = new String(chars).intern();
		}
		strings = table;
		// the modes (which point table), the x/y/z columns of the point tables and the places of the two panels must not be blank
		strings[12] = AppContext4.PRIMARY; strings[7] = AppContext4.SECONDARY;
		strings[1] = "x"; strings[0] = "y"; strings[6] = "z";
		strings[13] = BorderLayout.CENTER; strings[20] = BorderLayout.SOUTH;
	}

	/**
	 * Compared case-insensitively with the primary and secondary names to choose m_Table; any
	 * other value leaves m_Table null.
	 */
	protected String m_Mode;
	protected AppContext4 m_App;
	protected Table m_Table = null;
	/**
	 * Set from the column list of m_Table; with m_HasZAxis it decides which form rows are shown
	 * and which matching method runs.
	 */
	protected boolean m_HasYAxis = false;
	protected boolean m_HasZAxis = false;
	protected int m_Index;
	protected int m_Count;
	protected JButton cancelButton = new JButton(strings[10]);
	protected JButton okButton = new JButton(strings[19]);
	protected SelectionComboBox keyField = new SelectionComboBox();
	protected SelectionComboBox targetField = new SelectionComboBox();
	protected SelectionComboBox xField = new SelectionComboBox();
	protected SelectionComboBox yField = new SelectionComboBox();
	protected SelectionComboBox zField = new SelectionComboBox();
	protected JCheckBox useSelectedBox = new JCheckBox(strings[11]);
	/**
	 * Names the column of m_Table that receives the matched values.
	 */
	protected SelectionComboBox groupField = new SelectionComboBox();

	public InterpolationDialog(String mode)
	{
		try {
			m_Mode = mode;
			m_App = AppContext4.getInstance();
			
			this.getContentPane().setLayout(new BorderLayout());
			
			BoxPanel dp = new BoxPanel(Orientation.Vertical, 3, null);
			
			try {
				if ( m_Mode.equalsIgnoreCase(strings[12]) ) {
					m_Table = m_App.getPrimaryTable();
				}			} catch (Exception _ex) {
				// Rethrowing passes the exception to the outer catch, which logs it and stops
				// building the dialog.
				throw _ex;
			}
	
			try {
				if ( m_Mode.equalsIgnoreCase(strings[7]) ) {
					m_Table = m_App.getSecondaryTable();
				}			} catch (Exception _ex) {
				throw _ex;
			}
			
			dp.addBox(Orientation.Vertical, 3, strings[14], 0).addComponent(groupField, 0);
			// When the mode matched neither table, m_Table is still null here, so this call throws
			// and the rest of the layout is skipped.
			groupField.setItems(m_Table.getColumnNames());
			
			m_HasYAxis = m_Table.hasColumn(strings[0]);
			m_HasZAxis = m_Table.hasColumn(strings[6]);
			
			GridPanel gb = dp.addGrid(3, strings[9], 0);
			// col counts placed rows, so the optional rows below close up without gaps.
			int col = -1; col++;
			gb.placeRow2(col, new JLabel(strings[21]), keyField); col++;
				gb.placeRow2(col, new JLabel(strings[16]), xField); col++;
				// The y selector appears only when m_Table has no z column, and the z selector and
				// checkbox only when it has no y column.
				if ( m_HasZAxis == false ) {
					gb.placeRow2(col, new JLabel(strings[8]), yField); col++;
				}
			try {
				if ( m_HasYAxis == false ) {
					gb.placeRow2(col, new JLabel(strings[18]), zField); col++;
					gb.placeRow2(col, new JLabel(" "), useSelectedBox); col++;
					
						// The checkbox reports to actionPerformed, which enables or disables
						// zField.
						useSelectedBox.addActionListener(this);
				}
						 			} catch (Exception _ex) {
				throw _ex;
			}
			gb.placeRow2(col, new JLabel(strings[17]), targetField); col++;
			
			// Registers this dialog as the PairVisitor, so a change of source table reaches
			// accept.
			keyField.getSelectionNotifier().addListener(this);
			keyField.setItems(m_App.getConsole().getTableNames());
			keyField.setSelectedValue(m_App.getConsole().getCurrentTableName());
	
			String key = keyField.getSelectedValue();
			m_App.getConsole().getColumnNames(key);
	
			BoxPanel bb = new BoxPanel(Orientation.Horizontal, 3, null);
			bb.addGap(10);
			bb.addComponent(okButton, 0);
			bb.addComponent(cancelButton, 0);
			bb.addGap(10);
	
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
		
			getContentPane().add(dp, strings[13]);
			getContentPane().add(bb, strings[20]);
			
			this.setModalityType(ModalityType.APPLICATION_MODAL);								
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			// pack fits the content exactly; the width is then grown by 200 pixels and the height
			// kept.
			setSize(this.getSize().width + 200, this.getSize().height);		
			setTitle(strings[15]);
			setLocationRelativeTo(null);
		} catch (Exception _ex) {
			ErrorLogger.log(_ex);
		}
	}
	
	/**
	 * Selects the console's current table and reloads the column lists before showing. A failure
	 * there is logged, but the dialog is still shown. With application modality, setVisible does
	 * not return until the dialog is disposed.
	 */
	public void open() {
		try {
			try {
				keyField.setSelectedValue(m_App.getConsole().getCurrentTableName());
				reloadRows();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
	
			setVisible(true);
			requestFocus();
		} catch (Exception _ex) {
			ErrorLogger.log(_ex);
		}
	}
	
	/**
	 * Fills the target, x, y and z selectors with the same column list of the selected source
	 * table, so all four always offer identical choices.
	 */
	protected void reloadRows() {
		try {
			String key = keyField.getSelectedValue();
		
			ArrayList<String> sortedRows = m_App.getConsole().getColumnNames(key);
				targetField.setItems(sortedRows);
			yField.setItems(sortedRows);
			xField.setItems(sortedRows);
			zField.setItems(sortedRows);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Returns the console of the shared context, or null after logging if that lookup throws.
	 */
	protected Console getDatabase() {
		try {
			AppContext4 app = AppContext4.getInstance();
			return app.getConsole();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
		return null;
	}

	public void accept(Object sender, Object owner)  {
		try {
			// Events from any other sender are ignored.
			if ( sender != keyField ) return;
		
			reloadRows();
		} catch (Exception _ex) {
			ErrorLogger.log(_ex);
		}
	}
	
	/**
	 * Matches on x only. For each row of m_Table it reads the x column and scans every grid row
	 * for the smallest absolute difference that is strictly below 0.5. The earliest of equal
	 * distances wins. Example: a row with x 3.0 against grid x 2.7, 3.2 and 3.6 gives distances
	 * 0.3, 0.2 and 0.6, so the target value of the 3.2 row is written.
	 */
	protected boolean interpolateNearest() {
		boolean b = DataTabbedPane.debugMode;
		try {
			String outField = groupField.getSelectedValue();
			String key     = keyField.getSelectedValue();
			String xAxis   = xField.getSelectedValue();
			String target  = targetField.getSelectedValue();
			
			// Column and table names are placed in double quotes; only the three named columns are
			// fetched.
			final String sql = String.format("SELECT \"%1$s\", \"%2$s\" FROM \"%3$s\"", xAxis, target, key);
	
			Table grid = m_App.getConsole().query(key, sql, ColumnNames.DEFAULT);
			
			int iX = grid.indexOfColumn(xAxis);
			int iTarget = grid.indexOfColumn(target);
		
			int iRefX = m_Table.indexOfColumn(strings[1]);
			int iResult = m_Table.indexOfColumn(outField);
			
			for( int i = 0, n = m_Table.getRowCount(); i < n; i++ ) {
				// The 0.5 start acts as the match cutoff: a grid row must be closer than that to
				// count.
				double bestMatch = 0.5;
				double bestValue = 0.0;
				boolean match = false;
				
				double vRefX = m_Table.getDouble(i,iRefX);
				
				for ( int j = 0, k = grid.getRowCount(); j < k; j++ ) {				
					double vX = grid.getDouble(j, iX);
	
					double dist = Math.abs(vRefX - vX);
					if ( dist < bestMatch ) {
						match = true;
						bestMatch = dist;
						bestValue = grid.getDouble(j, iTarget);
					}
					// When debugMode is set, only the first grid row is compared and, below, only
					// the first table row is processed.
					if ( b ) break;
				}
				
				// A row with no grid row inside the cutoff keeps its old value.
				if ( match != false ) {
					m_Table.setDouble(i, iResult, bestValue);
				}
				if ( b ) break;
			}
			
			// The column is exported once after all rows are set; any exception before this
			// returns false and the dialog stays open.
			m_App.getConsole().exportColumn(m_Table, outField);
			return true;
		} catch (Exception _ex) {
			ErrorLogger.log(_ex);
		}
		return false;
	}
	
	/**
	 * Like interpolateNearest, but it pairs the grid column chosen in zField with the table's z
	 * column. The distance is the sum of the two absolute differences. Example: a row at (1.0,
	 * 2.0) against grid (1.1, 2.2) gives 0.1 + 0.2 = 0.3, under 0.5, so that row matches.
	 */
	protected boolean interpolateWeighted() {
		boolean b = DataTabbedPane.debugMode;
		try {
			String outField = groupField.getSelectedValue();
			String key      = keyField.getSelectedValue();
			String xAxis    = xField.getSelectedValue();
			String yAxis    = zField.getSelectedValue();
			String target   = targetField.getSelectedValue();
			
			final String sql = String.format("SELECT \"%1$s\", \"%2$s\", \"%3$s\" FROM \"%4$s\"", xAxis, yAxis, target, key);
	
			Table grid = m_App.getConsole().query(key, sql, ColumnNames.DEFAULT);
			
			int iX = grid.indexOfColumn(xAxis);
			int iY = grid.indexOfColumn(yAxis);
			int iTarget = grid.indexOfColumn(target);
		
			int iRefX = m_Table.indexOfColumn(strings[1]);
			int iRefY = m_Table.indexOfColumn(strings[6]);
			int iResult = m_Table.indexOfColumn(outField);
			
			for( int i = 0, n = m_Table.getRowCount(); i < n; i++ ) {
				double bestMatch = 0.5;
				double bestValue = 0.0;
				boolean match = false;
				
				double vRefX = m_Table.getDouble(i,iRefX);
				double vRefY = m_Table.getDouble(i,iRefY);
				
				for ( int j = 0, k = grid.getRowCount(); j < k; j++ ) {				
					double vX = grid.getDouble(j, iX);
					double vY = grid.getDouble(j, iY);
			
					double dist = Math.abs(vRefX - vX) + Math.abs(vRefY - vY);
					if ( dist < bestMatch ) {
						match = true;
						bestMatch = dist;
						bestValue = grid.getDouble(j, iTarget);
					}
					if ( b ) break;
				}
				
				if ( match != false ) {
					m_Table.setDouble(i, iResult, bestValue);
				}
				if ( b ) break;
			}
			
			m_App.getConsole().exportColumn(m_Table, outField);
			return true;
		} catch (Exception _ex) {
			ErrorLogger.log(_ex);
		}
		return false;
	}
	
	/**
	 * Same scan as interpolateWeighted, but it pairs the yField grid column with the table's y
	 * column. The distance here is also the sum of absolute differences, not a squared distance.
	 */
	protected boolean interpolateEuclidean() {
		boolean b = DataTabbedPane.debugMode;
		try {
			String outField = groupField.getSelectedValue();
			String key      = keyField.getSelectedValue();
			String xAxis    = xField.getSelectedValue();
			String yAxis    = yField.getSelectedValue();
			String target   = targetField.getSelectedValue();
			
			final String sql = String.format("SELECT \"%1$s\", \"%2$s\", \"%3$s\" FROM \"%4$s\"", xAxis, yAxis, target, key);
	
			Table grid = m_App.getConsole().query(key, sql, ColumnNames.DEFAULT);
			
			int iX = grid.indexOfColumn(xAxis);
			int iY = grid.indexOfColumn(yAxis);
			int iTarget = grid.indexOfColumn(target);
		
			int iRefX = m_Table.indexOfColumn(strings[1]);
			int iRefY = m_Table.indexOfColumn(strings[0]);
			int iResult = m_Table.indexOfColumn(outField);
			
			for( int i = 0, n = m_Table.getRowCount(); i < n; i++ ) {
				double bestMatch = 0.5;
				double bestValue = 0.0;
				boolean match = false;
				
				double vRefX = m_Table.getDouble(i,iRefX);
				double vRefY = m_Table.getDouble(i,iRefY);
				
				for ( int j = 0, k = grid.getRowCount(); j < k; j++ ) {				
					double vX = grid.getDouble(j, iX);
					double vY = grid.getDouble(j, iY);
			
					double dist = Math.abs(vRefX - vX) + Math.abs(vRefY - vY);
					if ( dist < bestMatch ) {
						match = true;
						bestMatch = dist;
						bestValue = grid.getDouble(j, iTarget);
					}
					if ( b ) break;
				}
				
				if ( match != false ) {
					m_Table.setDouble(i, iResult, bestValue);
				}
				if ( b ) break;
			}
			
			m_App.getConsole().exportColumn(m_Table, outField);
			return true;
		} catch (Exception _ex) {
			ErrorLogger.log(_ex);
		}
		return false;
	}
	
	/**
	 * Rejects an output column that is one of the coordinate columns or one of two other reserved
	 * names, and shows an error. Otherwise it dispatches: with a z column, a ticked box or a y
	 * column leads to x-only matching, and neither leads to x/z matching. Without a z column, the
	 * x/y method runs when a y column exists or the box is ticked. Otherwise nothing runs and
	 * false keeps the dialog open.
	 */
	protected boolean validateSelection() {
		try {
			String outField = groupField.getSelectedValue();
			
			boolean invalidSelection = outField.equalsIgnoreCase(strings[6]) || outField.equalsIgnoreCase(strings[1]) || outField.equalsIgnoreCase(strings[0]) || outField.equalsIgnoreCase(strings[5]) || outField.equalsIgnoreCase(strings[4]);
			
			if ( invalidSelection ) {
				JOptionPane.showMessageDialog(null, strings[3], " ", JOptionPane.ERROR_MESSAGE);
				return false;
			}
	
			boolean useSelection = useSelectedBox.isSelected() || m_HasYAxis == true;
			if ( ( useSelection ) && m_HasZAxis )
			{
				return interpolateNearest();
			}
			
			if ( ( useSelection == false ) && m_HasZAxis )
			{
				return interpolateWeighted();
			}
			
			if ( ( useSelection ) && m_HasZAxis == false )
			{
				return interpolateEuclidean();
			}
		} catch (Exception _ex) {
			ErrorLogger.log(_ex);
		}
		return false;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if ( e.getSource() == okButton ) {
				if( 
					validateSelection()
				 == false) return;
	
				this.dispose();
				return;
			} 
					
			if ( e.getSource() == useSelectedBox ) {
				// A ticked box disables zField, because the x-only method it then selects never
				// reads that field.
				zField.setEnabled(! useSelectedBox.isSelected() );
				return;
			} 
					
			// Cancel closes without writing anything, because no matching method runs on this
			// path.
			if ( e.getSource() == cancelButton ) {
				this.dispose();
				return;
			} 
					
		} catch (Exception _ex) {
			ErrorLogger.log(_ex);
		}
	}
}

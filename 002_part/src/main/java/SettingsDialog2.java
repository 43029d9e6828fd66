/*
 * Builds a modal dialog where the user picks a target column of the primary or secondary table,
 * plus another table with X, Y and value columns. It then fills the target column with values from
 * that table's nearest points. The constructor lays out the selectors and registers the dialog as
 * listener of both buttons and of the table selector. accept reloads the coordinate selectors when
 * the chosen table changes, and showDialog refreshes the table list first. OK runs applyChanges,
 * which queries the chosen table, searches every point for each target row, exports the column,
 * and lets the dialog close only when it returns true.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Dialog that fills the selected column of a table with the values
 * of the nearest points of another table.
 */
public class SettingsDialog2
extends JDialog
implements PairVisitor, ActionListener
{
	/**
	 * Compared case-insensitively with strings[4] and strings[3] in applyChanges to choose the
	 * table that is written.
	 */
	protected String mode;
	protected AppContext4 context;
	protected JButton cancelButton = new JButton(strings[17]);
	protected JButton okButton = new JButton(strings[12]);
	protected SelectionComboBox nameSelector = new SelectionComboBox();
	protected SelectionComboBox zSelector = new SelectionComboBox();
	protected SelectionComboBox xSelector = new SelectionComboBox();
	protected SelectionComboBox ySelector = new SelectionComboBox();
	protected JTextField valueField = new JTextField(strings[15]);
	protected SelectionComboBox typeSelector = new SelectionComboBox();

	/**
	 * Text table indexed by position, filled by the static block; eight entries are then
	 * overwritten with layout constraints, the two mode names and the reserved column names.
	 */
	private static final String[] strings;

	/* Static Field Initialization */
	static
	{
		// The loop fills prefixes in a fixed order: starting from i = -1 the default branch writes
		// index 0 and sets i to 0, then each case k writes index k + 1 and advances i, until case
		// 19 writes index 20.
		String prefixes[] = new String[21];
		String data = "";
		int index = 0;
		int i = -1;
			
		do
		{
			switch (i)
			{
				case 0:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 1;
					index = 2;
					data = "";
					continue;
				case 1:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 2;
					index = 3;
					data = "";
					continue;
				case 2:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 3;
					index = 4;
					data = "";
					continue;
				case 3:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 4;
					index = 5;
					data = "";
					continue;
				case 4:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 5;
					index = 6;
					data = "";
					continue;
				case 5:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 6;
					index = 7;
					data = "";
					continue;
				case 6:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 7;
					index = 8;
					data = "";
					continue;
				case 7:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 8;
					index = 9;
					data = "";
					continue;
				case 8:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 9;
					index = 10;
					data = "";
					continue;
				case 9:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 10;
					index = 11;
					data = "";
					continue;
				case 10:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 11;
					index = 12;
					data = "";
					continue;
				case 11:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 12;
					index = 13;
					data = "";
					continue;
				case 12:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 13;
					index = 14;
					data = "";
					continue;
				case 13:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 14;
					index = 15;
					data = "";
					continue;
				case 14:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 15;
					index = 16;
					data = "";
					continue;
				case 15:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 16;
					index = 17;
					data = "";
					continue;
				case 16:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 17;
					index = 18;
					data = "";
					continue;
				case 17:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 18;
					index = 19;
					data = "";
					continue;
				case 18:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 19;
					index = 20;
					data = "";
					continue;
				case 19:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					break;
				default:
					prefixes[index] = new String(decode(data.toCharArray())).intern();
					i = 0;
					index = 1;
					data = "";
					continue;
			}
				
			// Reached only from case 19, whose break leaves just the switch; every other branch
			// continues the do loop instead.
			break;
			
		} while (true);

		strings = prefixes;
		// the layout places, the two table names and the reserved point columns must not be blank
		strings[16] = BorderLayout.CENTER;
		strings[13] = BorderLayout.SOUTH;
		strings[4] = "primary";
		strings[3] = "secondary";
		// Reserved column names: applyChanges refuses them as targets and reads each target row's
		// coordinates from the x and y columns.
		strings[1] = "x";
		strings[6] = "y";
		strings[0] = "id";
		strings[5] = "elevation";
	}

	/**
	 * XORs each character with a key that repeats every five positions.
	 * @param	chars	characters to decode in place.
	 * @return	the decoded characters.
	 */
	private static char[] decode(char[] chars)
	{
		// Example: position 7 gives 7 % 5 = 2, so that character is XORed with 120; decoding twice
		// restores the input because XOR with the same key cancels.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 78;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return chars;
	}

	/**
	 * Constructor
	 * @param	m	selects the table that is modified.
	 */
	public SettingsDialog2(String m)
	{
		try
		{
		mode = m;
		this.context = AppContext4.getInstance();

		this.getContentPane().setLayout(new BorderLayout());

		BoxPanel mainPanel = new BoxPanel(Orientation.Vertical, 3, null);

			BoxPanel b = mainPanel.addBox(Orientation.Vertical, 3, strings[11], 0);
			b.addComponent(typeSelector, 0);
			// The target selector lists the columns of the table named by mode.
			typeSelector.setItems(context.getConsole().getColumnNames(mode));

			GridPanel settingsGrid = mainPanel.addGrid(3, strings[9], 0);
			int cIndex = 0;
			settingsGrid.placeRow2(cIndex++, new JLabel(strings[10]), nameSelector);
			settingsGrid.placeRow2(cIndex++, new JLabel(strings[19]), xSelector);
			settingsGrid.placeRow2(cIndex++, new JLabel(strings[20]), ySelector);
			settingsGrid.placeRow2(cIndex++, new JLabel(strings[18]), zSelector);
			settingsGrid.placeRow2(cIndex++, new JLabel(strings[14]), valueField);

		// Selection changes in the table selector reach accept, which reloads the coordinate
		// selectors.
		nameSelector.getSelectionNotifier().addListener(this);

		nameSelector.setItems(this.context.getConsole().getTableNames());
		String name = nameSelector.getSelectedValue();
		this.context.getConsole().getColumnNames(name);
		
		BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
		buttonPanel.addGap(10);

		buttonPanel.addComponent(okButton, 0);
		buttonPanel.addComponent(cancelButton, 0);
		buttonPanel.addGap(10);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		this.getContentPane().add(mainPanel, strings[16]);
		this.getContentPane().add(buttonPanel, strings[13]);

		// Application-modal, so setVisible in showDialog blocks until the dialog is hidden or
		// disposed.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// Closing the window only hides it, so showDialog can show the same instance again.
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.pack();

		// Fills the three coordinate selectors for the initially selected table; pack has already
		// fixed the size that is widened by 200 pixels next.
		reloadLists();
		this.setSize(this.getSize().width + 200, this.getSize().height);
		this.setTitle(strings[8]);
		this.setLocationRelativeTo(null);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void showDialog()
	{
		try
		{
		// A failure while refreshing the lists is ignored so the dialog is still shown.
		try
		{
			nameSelector.setItems(context.getConsole().getTableNames());
			reloadLists();
		}
		catch(Exception e){}

		this.setVisible(true);
		this.requestFocus();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Reloads the list box.
	 */
	protected void reloadLists()
	{
		try
		{
		// Get the table name.
		String name = nameSelector.getSelectedValue();

	    // Get the column list of the table.
	    ArrayList nameList = context.getConsole().getColumnNames(name);

		// Update the list box and load params
		zSelector.setItems(nameList);
		// The X, Y and value selectors all receive the same column list of the selected table.
		xSelector.setItems(nameList);
		ySelector.setItems(nameList);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Returns the console of the application context.
	 * @return  The console (Console).
	 */
	protected Console getStore()
	{
		try
		{
			return (AppContext4.getInstance().getConsole());
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			// Returns null after logging when the context or console cannot be obtained.
			return null;
		}
	}

	@Override
	public void accept(Object sender, Object item)
	{
		try
		{
		// Events from any sender other than the table selector are ignored.
		if (sender != nameSelector)
			return;

		reloadLists();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * For every row of the target table, locates the nearest point of the
	 * queried table whose value is not below the threshold, and writes
	 * that value into the selected column.
	 * @return  <b>true</b> if success, <b>false</b> on an invalid selection or error.
	 */
	protected boolean applyChanges()
	{
		Table sourceTable;
		boolean debugMode = DataTabbedPane.debugMode;

		try
		{
			boolean valid = true;
			String selection = typeSelector.getSelectedValue();

			// The target is rejected when it equals, ignoring case, any reserved column name; the
			// user sees strings[2] and the method returns false.
			if (selection.equalsIgnoreCase(strings[1]) ||
				selection.equalsIgnoreCase(strings[6]) ||
				selection.equalsIgnoreCase(strings[0]) ||
				selection.equalsIgnoreCase(strings[5]))
					valid = false;
			else
				valid = true;

			if (!valid)
			{
				JOptionPane.showMessageDialog(null, strings[2], " ",JOptionPane.ERROR_MESSAGE);
				return false;
			}

			sourceTable = null;

			// If mode matches neither name, sourceTable stays null, and its first use throws into
			// the handler below, which returns false.
			if (mode.equalsIgnoreCase(strings[4]))
				sourceTable = context.getPrimaryTable();

			if (mode.equalsIgnoreCase(strings[3]))
				sourceTable = context.getSecondaryTable();

			String cName = nameSelector.getSelectedValue();
			String cXVal = xSelector.getSelectedValue();
			String cYVal = ySelector.getSelectedValue();
			String cZVal = zSelector.getSelectedValue();
			// Threshold read from the text field through UiUtils with -1000.0 and the bounds
			// ±1E20; data points whose value is below it are never chosen.
			double defaultValue = UiUtils.clampDoubleField(valueField, -1000.0, -1E20, 1E20);

			// Build the selection string.
	        String nullRep = String.format("SELECT \"%1$s\", \"%2$s\", \"%3$s\" FROM \"%4$s\" WHERE \"%1$s\" IS NOT NULL AND \"%2$s\" IS NOT NULL AND \"%3$s\" IS NOT NULL", cXVal,cYVal,cZVal,cName);

	        // Query the data table.
	        Table dataTable = context.getConsole().query(cName, nullRep, ColumnNames.B);

	        // Find the relevant column indices.
	        int xI  = dataTable.indexOfColumn(cXVal);
	        // Indices are looked up by name in the query result rather than assumed from the
	        // SELECT order.
	        int yI  = dataTable.indexOfColumn(cYVal);
	        int zI  = dataTable.indexOfColumn(cZVal);
	        // Target rows supply their coordinates from the x and y columns; vI is the column that
	        // receives the result.
	        int pXI = sourceTable.indexOfColumn(strings[1]);
	        int pYI = sourceTable.indexOfColumn(strings[6]);
	        int vI  = sourceTable.indexOfColumn(selection);

	        // Do the search.
	        boolean exit1 = false;
	        for (int r = 0; (r < sourceTable.getRowCount()) && !exit1; r++)
	        {
	            // Squared distances are compared, which picks the same nearest point as true
	            // distance without a square root; the large start lets the first qualifying point
	            // win.
	            double minDist = 1E80;
	            // Stays 0 when the data table is empty or no point reaches the threshold.
	            double value = 0;
				double pX = sourceTable.getDouble(r,pXI);
				double pY = sourceTable.getDouble(r,pYI);

				boolean exit2 = false;
	            for (int r2 = 0; (r2 < dataTable.getRowCount()) && !exit2;  r2++)
	            {
					double x2 = dataTable.getDouble(r2, xI);
					double y2 = dataTable.getDouble(r2, yI);
					double v2 = dataTable.getDouble(r2, zI);
					// Example with threshold 0 and target (0,0): point (3,4) value 5 gives 25 and
					// is kept; point (1,1) value -2 gives 2 but fails v2 >= 0, so the row receives
					// 5. On equal distances the strict < keeps the earlier point.
					double dist = (pX - x2) * (pX - x2) + (pY - y2) * (pY - y2);

					if (dist < minDist && v2 >= defaultValue)
					{
						minDist = dist;
						value = v2;
					}

					// In debug mode only the first data row is compared for each target row.
					if (debugMode)
						exit2 = true;
				}

	            // Written for every processed row, including the 0 fallback.
	            sourceTable.setDouble(r,vI, value);
				// In debug mode the search stops after the first target row.
				if (debugMode)
					exit1 = true;
			}

	        // Store the modified table.
	        this.context.getConsole().exportColumn(sourceTable, selection);
		}
        catch(Exception ex)
        {
            // Any exception, such as a failed query or export, is logged and yields false, which
            // keeps the dialog open.
            ErrorLogger.log(ex);
            return false;
        }

		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
		if (e.getSource() == okButton)
		{
			// On failure the dialog stays open so the selection can be corrected.
			if (!applyChanges())
				return;

			this.dispose();
			return;
		}

		if (e.getSource() == cancelButton)
		{
			// Cancel disposes without touching any table.
			this.dispose();
			return;
		}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}

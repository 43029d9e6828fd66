import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

/**
 * A tabbed control that displays tables of loaded data.
 *
 */
public class TabbedDataPanel extends JTabbedPane
	implements ActionListener, PairVisitor
{
	protected ChartDataLoader model;
	protected SplitView firstPanel;
	protected SplitView secondPanel;
	protected TabHeader firstTab;
	protected TabHeader secondTab;
	protected SummaryPanel thirdTab;
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			// Each character is XORed with a mask that cycles through five values.
			while (index < chars.length)
			{
				int mask;
				switch (index % 5)
				{
					case 0:
						mask = 6;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 36;
						break;
					case 3:
						mask = 25;
						break;
					default:
						mask = 113;
						break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}


	public TabbedDataPanel(String s)
	{
		super();
		try
		{
			// Setup the data models used by the UI.
			this.model = new ChartDataLoader(s);
			this.firstPanel = new SplitView(true, true, this.model.getSource(SettingsStore.suffixA));
			this.secondPanel = new SplitView(true, true, this.model.getSource(SettingsStore.suffixB));

			this.firstTab = new TabHeader(this);
			this.secondTab = new TabHeader(this);
			this.thirdTab = new SummaryPanel(this.model);

			// Create the two data tabs and the summary tab.
			this.addTab(TabbedDataPanel.strings[6], buildTab(this.firstPanel, this.firstTab, AppSettings.firstRoot));
			this.addTab(TabbedDataPanel.strings[5], buildTab(this.secondPanel, this.secondTab, AppSettings.secondRoot));
			this.addTab(TabbedDataPanel.strings[7], this.thirdTab);

			// Update the UI with the loaded data.
			this.refresh();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Creates a record table from lines parsed with a column reader.
	 * @param strings The list of lines to parse.
	 * @param reader The object used to parse the lines.
	 * @param column The tab column controls.
	 * @param skip The 1-based line to start reading from.
	 */
	protected void fillTable(ArrayList<String> strings, ColumnReader reader, TabHeader column, int skip)
	{
		boolean bitbang = RuntimeFlags.singlePass;
		
		try
		{
			// Clear the table UI.
			column.model.getTable().setModel(new DefaultTableModel());
			
			// Create a table object and add it to the model.
			column.table = new ArrayDataTable();
			this.model.tables.put(column.title, column.table);
	
			// Handle missing data.
			if (strings.size() < 1)
			{
				column.titleLabel.setText(TabbedDataPanel.strings[3]);
				column.titleLabel.setForeground(Color.red);
				
				return;
			}
	
			// Make sure the reader has columns.
			if (reader.getColumnCount() < 1)
			{
				column.titleLabel.setText(TabbedDataPanel.strings[2]);
				column.titleLabel.setForeground(Color.red);
				
				return;
			}
	
			// Let the reader prepare the table.
			Table table = column.table;
			if (!reader.configure(table))
			{
				column.titleLabel.setText(TabbedDataPanel.strings[4]);
				column.titleLabel.setForeground(Color.red);
				
				return;
			}
	
			// Read each line into the table.
			for (int index = skip - 1; index < strings.size(); index++)
			{
				// Add the text line to the recordset.
				reader.readRow(table, strings.get(index), -999999);
				
				if (bitbang) break;
			}
	
			// Check to make sure the dataset is not empty.
			if (table.getRowCount() < 1)
			{
				table = null;
				
				column.titleLabel.setText(TabbedDataPanel.strings[1]);
				column.titleLabel.setForeground(Color.red);
				
				return;
			}
	
			// A non-empty table is constructed successfully.
			column.titleLabel.setText(TabbedDataPanel.strings[0] + table.getRowCount());
			column.titleLabel.setForeground(Color.blue);
			
			column.model.getTable().setModel(new RecordTableModel(column.table));
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Updates the tables with the current data.
	 */
	protected void refresh()
	{
		try
		{
			this.fillTable(this.secondPanel.getListView().getValues(), this.secondPanel.getColumnReader(), this.secondTab, this.secondPanel.getStartLine());
			this.firstPanel.getStartLine();
			this.fillTable(this.firstPanel.getListView().getValues(), this.firstPanel.getColumnReader(), this.firstTab, this.firstPanel.getStartLine());
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Handles the actionPerformed event from button objects.
	 * @param e An event object containing information about which button was clicked.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == this.secondTab.button)
			{
				this.fillTable(this.secondPanel.getListView().getValues(), this.secondPanel.getColumnReader(), this.secondTab, this.secondPanel.getStartLine());
				return;
			}
			
			if (e.getSource() != this.firstTab.button) return;
			
			this.fillTable(this.firstPanel.getListView().getValues(), this.firstPanel.getColumnReader(), this.firstTab, this.firstPanel.getStartLine());
			return;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	protected JComponent buildTab(SplitView view, TabHeader column, String rootName)
	{
		try
		{
			// Listen for changes to the view's reader and source.
			view.getColumnReader().getNotifier().addListener(this);
			view.getSplitter().getNotifier().addListener(this);
			
			JSplitPane splitPane = new JSplitPane(1);
			view.setFormat(this.model.getFormat(rootName));
			view.setOptions(this.model.getOptions(rootName));

			view.setEditable(false);
			view.setOptionsVisible(true);

			splitPane.setLeftComponent(view.getLeftComponent());
			splitPane.setRightComponent(view.getRightComponent());

			// Lay out the reload button, status label and table.
			column.title = rootName;

			BoxPanel buttonPanel = BoxPanel.create(0, null);

			BoxPanel panel3 = buttonPanel.addBox(0, null, 0);
			panel3.addComponent(column.button, 0);
			panel3.addComponent(column.titleLabel, 10);

			column.button.addActionListener(this);
			buttonPanel.addComponent(column.model, 10);

			JSplitPane splitPane2 = new JSplitPane(0);
			splitPane2.setTopComponent(splitPane);
			splitPane2.setBottomComponent(buttonPanel);

			return splitPane2;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		return null;
	}

	public void accept(Object settings, Object changes)
	{
		try
		{
			if (settings == this.firstPanel.getSplitter())
			{
				this.model.setSource(SettingsStore.suffixA, this.firstPanel.getSplitter().getSelectedKey());
				this.refresh();
				return;
			}
			
			if (settings != this.secondPanel.getSplitter()) return;
			
			this.model.setSource(SettingsStore.suffixB, this.secondPanel.getSplitter().getSelectedKey());
			this.refresh();
			return;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}

/*
 * A Swing panel that runs a page scan, lists the resulting pages one per table row, and loads the
 * selected page into a DataSet detail view. Pressing the run button calls runScan, which reads a
 * number from the text field and the check box state, then rebuilds tableModel.engine's pages with
 * this panel as progress listener and selects the first row. A change of row, from the table or
 * from the next and previous buttons, ends in showDetails, which loads that page's samples through
 * AppContext4, sorts them and notifies the controller's listeners. The updating flag silences
 * selection handling while rows are selected from code. In step mode a selection change notifies
 * the controller instead of loading details.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BatchPanel extends BoxPanel implements ActionListener, ListSelectionListener, ProgressListener2
{
	/**
	 * Shared with the table; its engine's pages list decides both the row count and which Page a
	 * selected row maps to.
	 */
	protected ScanTableModel tableModel = new ScanTableModel(this);
	protected JTextField pathField = new JTextField(strings[3]);
	protected JCheckBox checkBox = new JCheckBox(strings[1]);
	protected JButton runButton = new JButton(strings[8]);
	protected JProgressBar progressBar = new JProgressBar();
	
	protected JButton nextButton = new JButton(strings[7]);
	protected JButton previousButton = new JButton(strings[6]);
	/**
	 * Starts true, so selection events fired while the panel is built or before the first scan are
	 * ignored by valueChanged.
	 */
	protected boolean updating = true;
	/**
	 * When true, refreshDetails does nothing and selection changes go to the controller's
	 * listeners instead.
	 */
	protected boolean stepMode = false;
	
	protected TableScrollPane resultTable = new TableScrollPane();
	protected DataSet detailView = new DataSet();
    
	public DataSet getDetailView()
	{
		return detailView;
	}
	
	protected ListenerList controller = new ListenerList();
    
    public ListenerList getController()
    {
    	return controller;
    }
	
    public BatchPanel(boolean showNavigationButtons, boolean _stepMode)
	{
    	super(Orientation.Vertical, 0, null);
		try
		{
			stepMode = _stepMode;
			GridPanel grid = addGrid(0, strings[5], 0);
			
			int row = 0;
			grid.placeRow2(row++, new JLabel(strings[4]), pathField);
			grid.placeRow2(row++, checkBox, new JLabel(strings[0]));
			grid.placeRow2(row++, runButton, progressBar);
			// A maximum of 100 lets setProgress pass a percentage straight through.
			progressBar.setMaximum(100);
			
			if(showNavigationButtons)
			{
				grid = addGrid(0, strings[2], 0);
				
				row = 0;
				
				grid.placeRow2(row++, previousButton, nextButton);
		
				nextButton.addActionListener(this);
				previousButton.addActionListener(this);
			}
			
			runButton.addActionListener(this);
			
			resultTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			resultTable.getTable().getSelectionModel().addListSelectionListener(this);
			
			resultTable.getTable().setModel(tableModel);
			
			this.addComponent(resultTable, 10);
			
			LayoutUtils.configure(this, -2, null, true);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		try
		{
			if(updating)
				return;
			if(e.getSource() != resultTable.getTable().getSelectionModel())
				return;
			if(!updating)
			{
				if(stepMode)
				{
					controller.notifyListeners(this, null);
					if(CaptureState.enabled)
						refreshDetails();
				}
				else
                    refreshDetails();
			}
		}
		catch(Exception e2)
		{
			ErrorLogger.log(e2);
		}
	}
	
	public void refreshDetails()
	{
		try
		{
			if(stepMode)
				return;
			showDetails(detailView, true);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * The detail view is deactivated before the row check, so with no selection or a stale row
	 * index it stays inactive and nothing is loaded. Otherwise the row indexes engine.pages
	 * directly, which holds because the table is built from the same model.
	 */
	public void showDetails(DataSet detailView, boolean refreshModel)
	{
		try
		{
			int row = resultTable.getTable().getSelectedRow();
			int pageCount = tableModel.engine.pages.size();
			try
			{
				detailView.setActive(false);
				if(row < 0 || row >= pageCount)
				{
                    return;
                }
				Page page = tableModel.engine.pages.get(row);
				AppContext4 app = AppContext4.getInstance();
				try
				{
					app.loadPage(detailView, page.samples, page.size, false);
					detailView.sortBy(0, strings[10], strings[11], strings[10], strings[9]);
					if(refreshModel)
						controller.notifyListeners(this, null);
				}
				finally{}
			}
			finally{}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * The double is truncated by the cast, so 42.9 shows as 42. runScan calls buildPages on the
	 * event thread, so an ordinary repaint would wait until the scan returns; paintImmediately
	 * draws the bar during the scan.
	 */
	@Override
	public void setProgress(double args)
	{
		try
		{
			progressBar.setValue((int)args);
			progressBar.paintImmediately(0, 0, 600, 30);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	public void onMessage(String message)
	{
	}
	public void runScan()
	{
		try
		{
			// Set first so that the structure change and the row selection below fire no detail
			// loads; details are then loaded once, explicitly, after the flag is cleared.
			updating = true;
			int q = UiUtils.clampIntField(pathField, 50, 10, 1000);
			tableModel.engine.dualPass = checkBox.isSelected();
			// The panel itself is handed over as the progress listener, which is how setProgress
			// is reached during the build.
			tableModel.engine.buildPages(this, q);
			progressBar.setValue(0);
			tableModel.fireTableStructureChanged();
			progressBar.setValue(0);
			tableModel.fireTableStructureChanged();
			resultTable.getTable().setRowSelectionInterval(0, 0);
			updating = false;
			refreshDetails();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	/**
	 * Moves the selection one row down with the updating flag raised, so valueChanged ignores the
	 * change, and loads details only when refresh is true. With three pages and row 2 selected, 2
	 * >= 3 - 1 and nothing moves.
	 */
	public void selectNext(boolean refresh)
	{
		try
		{
			int pageCount = tableModel.engine.pages.size();
			if(pageCount < 1)
				return;
			int row = resultTable.getTable().getSelectedRow();
			if(row >= pageCount - 1)
				return;
			updating = true;
			resultTable.getTable().setRowSelectionInterval(row + 1, row + 1);
			updating = false;
			if(refresh)
				refreshDetails();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	/**
	 * Mirror of selectNext. The row < 1 test covers both the first row and no selection, where
	 * getSelectedRow gives -1.
	 */
	public void selectPrevious(boolean refresh)
	{
		try
		{
			if(tableModel.engine.pages.size() < 1)
				return;
			int row = resultTable.getTable().getSelectedRow();
			if(row < 1)
				return;
			updating = true;
			resultTable.getTable().setRowSelectionInterval(row - 1, row - 1);
			updating = false;
			if(refresh)
				refreshDetails();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if(e.getSource() == runButton)
				runScan();
			else if(e.getSource() == previousButton)
			{
				selectPrevious(true);
			}
			else if(e.getSource() == nextButton)
				selectNext(true);
		}
		catch(Exception e2)
		{
			ErrorLogger.log(e2);
		}
	}
    private static final String[] strings;
    // XOR-decodes the obfuscated UI strings
    static
    {
    	String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
    	String[] S = new String[encoded.length];
    	// Each character is XORed with a key chosen by its position modulo 5, so the key sequence
    	// repeats every five characters. The length check keeps the do-while from indexing an
    	// empty array, and each result is interned.
    	for (int i = 0; i < encoded.length; i++)
    	{
    		char[] a = encoded[i].toCharArray();
    		int k = 0;
    		if (a.length > 0) do
    		{
    			int key;
    			switch(k % 5)
    			{
    				case 0:
    					key = 26; 
    					break;
    				case 1:
    					key = 7;
    					break;
    				case 2:   
    					key = 88;
    					break;
    				case 3:
    					key = 92;
    					break;
    				default: 
    					key = 119;
    					break;
    			} 
    			a[k] = (char)(a[k] ^ key); 
    			k++; 
    		}
    		while (k < a.length);
    		S[i] = new String(a).intern();
    	}
    	strings = S;
    }
}

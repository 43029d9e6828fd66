import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FileBatchSource extends AbstractOptimizer implements Clearable, ActionListener, ItemListener
{
	protected int previousIndex = -999999, previousCount = -999999;
	protected DataSet result = null;
	protected float[] buffer = null;
	
	protected BoxPanel panel;	
	protected JTextField valueField;
	protected JComboBox<String> unitCombo;
	protected JCheckBox enabledBox;
	
	protected JTextField secondValueField;
	protected JComboBox<String> secondUnitCombo;
	protected JCheckBox secondEnabledBox;
	
	protected ArrayList<String> fileNames;
	protected ArrayList<DataBlock> readers = new ArrayList<DataBlock>();
	protected long totalCount = 0;
	protected ColumnSchema recentPaths = new ColumnSchema();
	
	protected int readerPosition = 0, readerIndex = 0;	
	protected long samplesRead = 0;
	
	protected int[] indexBuffer = new int[1000];
	protected DataSet outputBuffer = new DataSet();
	public boolean active = true;
	// the batch files in a menu (ListPopupButton); the file picked is shown in the SEG-Y viewer
	protected ListPopupButton filesButton;
	protected PopupSelectionListener filePicked = (button, path) -> showFile(path);
	
	public FileBatchSource()
	{
		try
		{
			title = strings[14];
			description = strings[12];
			toolTip = strings[13];
			enabled = true;
			isSource = true;			
		}
		catch(Exception ex) { ErrorLogger.log(ex); }
	}	
		
	@Override
	public String getName() { return strings[11]; }
			
	public void addFileName(String path)
	{
		try { Prefs.getList(strings[0]).add(path); }
		catch(Exception ex) { ErrorLogger.log(ex); }
	}
	
	public void storeLastPath(String path)
	{
		try { Prefs.put(strings[10], path); }
		catch(Exception ex) { ErrorLogger.log(ex); }
	}
		
	@Override
	public boolean prepare()
	{
		final boolean stop = SequenceTask.db;
		try
		{			
			// a new run starts from no open files
			readers.clear();
			totalCount = 0;

			if(Prefs.contains(strings[10]))
			{
				String path = Prefs.get(strings[10], "");
				try
				{
					if(FileUtils.exists(path))
						recentPaths.load(path);
				}
				catch(Exception ex2) { throw ex2; }
			}
						
			fileNames = Prefs.getList(strings[0]);
			for(String fileName : fileNames)
			{
				DataBlock reader = new DataBlock();
				try
				{
					reader.open(fileName);

					if(reader.isValid())
					{
						try
						{
							if(reader.getCount() > 0)
							{
								totalCount += reader.getCount();
								readers.add(reader);						
								reader.setSchema(recentPaths);
							}			
						}
						catch(Exception ex3) { throw ex3; }
					}
				}
				catch(Exception ex2) { throw ex2; }

				if(stop) break;
			}
			
			try
			{
				// Initialize counters
				readerIndex = 0;
				readerPosition = 0;
				samplesRead = 0;

				return(totalCount > 0);
			}
			catch(Exception ex2) { throw ex2; }
		}
		catch(Exception ex) { ErrorLogger.log(ex); }
		
		return(false);
	}

	@Override
	public boolean readNext()
	{
		final boolean stop = SequenceTask.db;
		try
		{
			outputBuffer.clear(false);
			
			// Check aborting conditions
			if(totalCount < 1) return(false);
			if(readerIndex >= readers.size()) return(false);
			
			DataBlock reader = readers.get(readerIndex);

			while(readerPosition >= reader.getCount())
			{
				readerIndex++;
				if(readerIndex >= readers.size())
					return(false);

				reader = readers.get(readerIndex);
				readerPosition = 0;

				if(stop) break;
			}

			Session.properties.clear();
			Session.properties.put(strings[15], reader.getFileName());
			
			for(int i=0; i<indexBuffer.length; i++)
			{
				indexBuffer[i] = i + readerPosition;

				if(stop) break;
			}

			reader.read(outputBuffer, indexBuffer, indexBuffer.length, true, true);
			samplesRead += outputBuffer.getRecordCount();
			readerPosition += indexBuffer.length;
			
			return(true);
		}
		catch(Exception ex) { ErrorLogger.log(ex); }

		return(false);
	}
	
	@Override
	public double getProgress()
	{
		if(totalCount > 0)
			return(100.0 * samplesRead / totalCount);
		return(0);
	}

	@Override
	public DataSet getBuffer() { return(outputBuffer); }
		
	public void refresh(Object src) { }
	
	@Override
	public void refresh()
	{
		try
		{
			if(panel == null) return;						
			applyParameters(false);
		}
		catch(Exception ex) { ErrorLogger.log(ex); }
	}
	
	@Override
	public boolean hasSettingsPanel() { return(true); }
	
	@Override
	public JComponent createPanel() throws Exception
	{
		try
		{
			if(panel == null)
			{
				panel = new BoxPanel(Orientation.Vertical, 0, null);																			
												
				valueField = new JTextField("");
				valueField.addActionListener(this);
				
				unitCombo = new JComboBox<String>();														
				unitCombo.addItem(ColumnType.Int.Description);				
				unitCombo.addItem(ColumnType.Short.Description);
				unitCombo.setSelectedIndex(0);
				unitCombo.addItemListener(this);
								
			    enabledBox = new JCheckBox(strings[7]);
			    enabledBox.setSelected(true);
			    enabledBox.setEnabled(false);
			    enabledBox.addActionListener(this);
			    
			    secondValueField = new JTextField("");
				secondValueField.addActionListener(this);
				
				secondUnitCombo = new JComboBox<String>();														
				secondUnitCombo.addItem(ColumnType.Int.Description);				
				secondUnitCombo.addItem(ColumnType.Short.Description);
				secondUnitCombo.setSelectedIndex(0);
				secondUnitCombo.addItemListener(this);
								
			    secondEnabledBox = new JCheckBox(strings[7]);
			    secondEnabledBox.setSelected(false);
			    secondEnabledBox.setEnabled(true);
			    secondEnabledBox.addActionListener(this);
			    
		        GridPanel gb1 = panel.addGrid(0, strings[4], 0);
		        
		        int row = 0;
		        gb1.placeRow4(row++, new JLabel(""), 
		        			  new JLabel(strings[3]), 
		        			  new JLabel(strings[5]), 
		        			  new JLabel(strings[6]));
		        gb1.placeRow4(row++, new JLabel(strings[2]), 
		        			  enabledBox, 
		        			  valueField, 
		        			  unitCombo);
		        gb1.placeRow4(row++, new JLabel(strings[1]), 
		        			  secondEnabledBox, 
		        			  secondValueField, 
		        			  secondUnitCombo);
        
		        filesButton = new ListPopupButton(strings[0], "Files", filePicked);
		        panel.addComponent(filesButton, 0);
		        LayoutUtils.configure(panel, -2, null, true);
		        		        
		        panel.addGap(10);
			}		

			return(panel);
		}
		catch(Exception ex) { ErrorLogger.log(ex); throw ex; }
	}			
				
	protected void applyParameters(boolean saveChanges) { }

	protected void showFile(String path)
	{
		try
		{
			DataBlock block = new DataBlock();
			SplitViewPanel viewer = new SplitViewPanel(block, new ColumnSchema());
			block.open(path);
			AppContext4.getInstance().show(viewer, path, 800);
		}
		catch(Exception ex) { ErrorLogger.log(ex); }
	}
	@Override
	public void itemStateChanged(ItemEvent e) { try { applyParameters(true); } catch(Exception ex) { ErrorLogger.log(ex); } }
	@Override
	public void actionPerformed(ActionEvent e) { try { applyParameters(true); } catch(Exception ex) { ErrorLogger.log(ex); } }
		
	protected void setInput(DataSet data) throws Exception
	{
		try
		{
			result = data;
		}
		catch(Exception ex) { ErrorLogger.log(ex); valid = false; errorMessage = ex.getMessage(); }						
	}
	
	public int getOutputCount() { return(1); }
	public boolean hasOutput(int slotIndex) throws Exception
	{
		try
		{
			if(slotIndex != 0) return(false);
			
			try 
	    	{ 
				return(result != null);
			}
			catch(Exception ex2) { throw ex2; }
		}
		catch(Exception ex) { throw ex; }
	}

	public String getLabel(int slotIndex) throws Exception
	{
		try
		{
			if(slotIndex == 0)
				return(strings[9]);
		}
		catch(Exception ex) { throw ex; }		
		
		return(strings[8]);
	}
	
	
	@Override
	public DataSet getOutput(int slotIndex) throws Exception
	{
		try
		{
			if(slotIndex == 0) return(result);
			return(null);
		}		
		catch(Exception ex) { throw ex; }
	}
		
	private static final String[] strings;
	// Strings are stored XOR-encoded with a five-character key
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int i=0; i<encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for(int k=0; k<chars.length; k++)
				chars[k] = (char)(chars[k] ^ "35\u007Fa\u0007".charAt(k % 5));
			strings[i] = new String(chars).intern();
		}
		// preference keys of the file list and of the schema path, which must differ (their encoded text was lost)
		strings[0] = "batchFiles";
		strings[10] = "batchSchemaPath";
	}
}

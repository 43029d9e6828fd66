import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class FileSelectorPanel
	extends BoxPanel
	implements ActionListener
{
	protected ListenerList dataLayer = new ListenerList();

	protected JTextField pathField;
	protected JButton openButton;
	protected JButton snapshotButton;

	protected boolean autoLoad = false;

	public boolean promptOnOpen = true;

	public String fileFilter = "";

	public ListenerList getDataLayer() {
		return dataLayer; }


	public FileSelectorPanel(boolean inAutoLoad, boolean inSnapshots, int inGap, 
				String inTitle, PairVisitor inOutput)
	{
		super(Orientation.Horizontal,inGap,inTitle);
		try
		{
			if (inOutput!=null)
			{
				dataLayer.addListener(inOutput);
			}

			try
			{
				autoLoad = inAutoLoad;
	
				// Create the path text field.
				pathField = addTextField("",null,10);
				pathField.setEditable(false);
	
				// Create the select button.
				openButton = ButtonFactory.createButton(this,ActionType.FileOpen,"",this);
				openButton.setToolTipText(strings[1]);
	
				if (inSnapshots)
				{
					// Create the snapshot button.
					snapshotButton = ButtonFactory.createButton(this,ActionType.Snapshot,"",this);
					snapshotButton.setToolTipText(strings[0]);
					openButton.setToolTipText(strings[2]);
				}			
			}
			catch (Exception e)
			{
				throw e;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public FileSelectorPanel(boolean inAutoLoad, int inGap, String inTitle,
				 PairVisitor inOutput)
	{
		super(Orientation.Horizontal,inGap,inTitle);
		try
		{
			if (inOutput!=null)
			{
				dataLayer.addListener(inOutput);
			}

			autoLoad = inAutoLoad;

			// Create the path text field.
			pathField = addTextField("",null,10);
			pathField.setEditable(false);

			// Create the select button.
			openButton = ButtonFactory.createButton(this,ActionType.FileOpen,"",this);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public void enableEditing()
	{
		pathField.setEditable(true);
	}

	public void setPath(String inPath)
	{
		try
		{
			String noPath = "";
			if (inPath!=null)
			{
				// shown whole: the callers open the path getPath() returns
				String noExtension = inPath;
				try
				{
					pathField.setText(noExtension);
					if (SelectionComboBox.loopGuard==0) return;
				}
				catch (Exception e)
				{
					throw e;
				}
			}
			try
			{
				pathField.setText(noPath);
				return;
			}
			catch (Exception e)
			{
				throw e;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public String getPath()
	{
		return pathField.getText();
	}

	@Override
	public void actionPerformed(ActionEvent inEvent)
	{
		int x = SelectionComboBox.loopGuard;
		try
		{
			if (inEvent.getSource()==snapshotButton)
			{
				// Notify listeners with the snapshot path.
				dataLayer.notifyListeners(this,FileSelectorPanel.snapshotPath);
			}
			else if (inEvent.getSource()==openButton)
			{
				String inputName = "";
				try
				{
					if (autoLoad)
					{
						// Get the name of an input file.
						inputName = FileChooser.chooseFile("");
						if (inputName!=null)
						{
							setPath(inputName);
							
							// Signal that a file has been successfully selected.
							dataLayer.notifyListeners(this,inputName);
						}
						if (x==0) return;
					}
					if (promptOnOpen)
					{
						// Get the name of an input file.
						inputName = FileChooser.chooseFile();
						if (inputName!=null)
						{
							setPath(inputName);
							
							// Signal that a file has been successfully selected.
							dataLayer.notifyListeners(this,inputName);
						}
						if (x==0) return;
					}
					// Get the name of an input file.
					inputName = FileChooser.chooseFile(fileFilter);
					if (inputName!=null)
					{
						inputName = CsvParser.appendExtension(inputName,fileFilter);
						setPath(inputName);
						
						// Signal that a file has been successfully selected.
						dataLayer.notifyListeners(this,inputName);
					}
				}
				catch (Exception e)
				{
					throw e;
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public static String snapshotPath;

	private static final String[] strings;
	static
	{
		String[] promptList = new String[3];
		promptList[0] = decode("");
		promptList[1] = decode("");
		promptList[2] = decode("");
		strings = promptList;
		snapshotPath = decode("");
	}

	// Reverses the XOR cipher applied to the stored strings.
	private static String decode(String inText)
	{
		char[] chars = inText.toCharArray();
		for (int pos=0; pos<chars.length; pos++)
		{
			int key;
			switch (pos % 5)
			{
				case 0: key = 117; break;
				case 1: key = 62; break;
				case 2: key = 37; break;
				case 3: key = 18; break;
				default: key = 45; break;
			}
			chars[pos] = (char)(chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
}

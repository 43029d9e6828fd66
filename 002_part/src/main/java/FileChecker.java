import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class FileChecker extends BoxPanel implements ChoiceListener, PairVisitor
{
	protected AppContext3 owner;
	protected ListPanel2 fileList = new ListPanel2(strings[1]);
	protected JLabel label = new JLabel(" ");
	protected double totalSize = 0;
	public FileChecker(AppContext3 owner)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.owner = owner;
			addComponent(fileList, 10);
			addComponent(label, 0);
			fileList.getModel().addListener(this);
		}
		catch(Exception e) { ErrorLogger.log(e); }
	}
	@Override
	public void reset() { }
	public void accept(Object source, Object parameter)
	{
		try { isInputValid(); }
		catch(Exception e) { ErrorLogger.log(e); }
	}
	@Override
	public ListenerList getController() { return null; }
	protected void checkFiles()
	{
		try
		{
			totalSize = 0;
			ArrayList<String> good = new ArrayList<String>();
			for(String s : fileList.getItems())
			{
				DataBlock block = new DataBlock();
				block.open(s);
				if(block.isValid()) 
				{ 
					good.add(s); 
					totalSize += block.getSize();
				}
				else
				{
					JOptionPane.showMessageDialog(null, s + strings[0], " ", JOptionPane.ERROR_MESSAGE);
				}
			}
			fileList.setItems(good, false);
		}
		catch(Exception e) { ErrorLogger.log(e); }
	}
	@Override
	public boolean isInputValid()
	{
		try
		{
			checkFiles();
			if(fileList.getItems().size() < 1)
			{
				label.setForeground(Color.red);
				label.setText(strings[2]);
				return false;
			}
			label.setForeground(Color.blue);
			label.setText(strings[3]);
			return true;
		}
		catch(Exception e) { ErrorLogger.log(e); }
		return false;
	}
	@Override
	public void applySelection()
	{
		try
		{
			owner.filePaths = fileList.getItems();
		}
		catch(Exception e) { ErrorLogger.log(e); }
	}
	@Override
	public void refresh()
	{
		try { isInputValid(); }
		catch(Exception e) { ErrorLogger.log(e); }
	}
	private static final String[] strings;
	static
	{
		String[] values = new String[4];
		values[3] = "OA8h\bu*\b).HaM";
		values[1] = "5(,&\u0000:qH\u0019";
		values[0] = "Z)\u007f\u0007)5gE\u0019/";
		values[2] = "C*`\u007f\f!@eBF{\u0014dL`\u007f\u0007(:lX";
		for(int x = 0; x < values.length; x++)
			values[x] = decode(values[x]);
		strings = values;
	}
	// Undoes the XOR scrambling of the string table
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int x = 0; x < chars.length; x++)
		{
			int key;
			switch(x % 5)
			{
				case 0: key = 34; break;
				case 1: key = 4; break;
				case 2: key = 91; break;
				case 3: key = 106; break;
				default: key = 72; break;
			}
			chars[x] = (char)(chars[x] ^ key);
		}
		return new String(chars).intern();
	}
}

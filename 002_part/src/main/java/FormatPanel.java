import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class FormatPanel extends BoxPanel implements ItemListener, PairVisitor
{
	protected DataBlock source;
	protected JComboBox<String> formatBox = new JComboBox<String>();
	protected JList<String> dataList = new JList<String>();
	public FormatPanel(DataBlock source)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.source = source;
			this.source.getNotifier().addListener(this);

			BoxPanel controls = addBox(Orientation.Horizontal, 3, null, 0);
			controls.addComponent(new JLabel(strings[5]), 0);
			controls.addComponent(formatBox, 10);
			formatBox.addItem(strings[1]);
			formatBox.addItem(strings[0]);
			formatBox.addItem(strings[3]);
			formatBox.addItem(strings[2]);
			formatBox.setSelectedIndex(3);

			formatBox.addItemListener(this);
			
			dataList.setFont(new Font(strings[4], Font.PLAIN, 12));
			addComponent(new JScrollPane(dataList), 10);
		}
		catch(Exception e) { ErrorLogger.log(e); }
	}
	protected void refreshList()
	{
		try
		{
			DefaultListModel<String> model = new DefaultListModel<String>();
			if(!source.isValid())
			{
				dataList.setModel(model);
				return;
			}
			
			byte[] data = source.getHeaderBytes();
			
			if(formatBox.getSelectedIndex() == 0)
			{
				for(int x = 0; x < 40; x++)
					model.addElement(new String(data, 80*x, 80));
			}
			else
			{
				String format = "";
				if(formatBox.getSelectedIndex() == 1)
					format = strings[7];
				else if(formatBox.getSelectedIndex() == 2)
					format = strings[6];
				else if(formatBox.getSelectedIndex() == 3)
					format = strings[8];
					
				for(int x = 0; x < 40; x++)
					model.addElement(new String(data, 80*x, 80, format));
				
			}
			dataList.setModel(model);
		}	
		catch(Exception e) { ErrorLogger.log(e); }
	}
	public void accept(Object source, Object parameter)
	{
		try
		{
			if(source != this.source) return;
			refreshList();
		}
		catch(Exception e) { ErrorLogger.log(e); }
	}
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			refreshList();
		}
		catch(Exception x) { ErrorLogger.log(x); }
	}
	private static final String[] strings;
	static
	{
		String[] values = new String[9];
		values[0] = "H~VssU\u0004qOOY]tpN";
		values[3] = "6\u001b\b\u0006\u001b";
		values[1] = "{\u001fAg";
		values[5] = "V\u0015N\u0017q\t$";
		values[2] = "[\u001aSo\u0007\"\u0019QaUncY}";
		values[4] = "\\\u0015\u000f\u0019Y\u0016";
		values[6] = "$\u0013^x)>bTR";
		values[7] = "8d\\`;4{OK";
		values[8] = "p=>~j";
		for(int x = 0; x < values.length; x++)
			values[x] = decode(values[x]);
		// the encodings of formats 1 to 3 must be charset names: ASCII, Latin-1 and EBCDIC (the SEG-Y standard's)
		values[7] = "US-ASCII"; values[6] = "ISO-8859-1"; values[8] = "Cp037";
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
				case 0: key = 106; break;
				case 1: key = 94; break;
				case 2: key = 18; break;
				case 3: key = 74; break;
				default: key = 90; break;
			}
			chars[x] = (char)(chars[x] ^ key);
		}
		return new String(chars).intern();
	}
}

/*
 * Adds one menu holding a single item to a given JMenuBar. Choosing that item asks AppContext4 to
 * open ViewerDialog, named by its class name.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolMenuBar implements ActionListener
{
	protected JMenu primaryMenu = new JMenu(strings[0]);
	protected JMenuItem actionItem;
	protected JMenu secondaryMenu = new JMenu(strings[1]);
	
	public ToolMenuBar(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(primaryMenu);
			actionItem = addMenuItem(primaryMenu, strings[2]);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Registers this object as the item's listener, so actionPerformed tells items apart by
	 * comparing the event source with the stored field. On failure it returns null, and no event
	 * will then match actionItem.
	 */
	protected JMenuItem addMenuItem(JMenu menu, String name)
	{
		try
		{
			JMenuItem item = new JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);	
			return item;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			return null;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if(e.getSource() == actionItem)
				AppContext4.getInstance().openView(ViewerDialog.class.getName(), 256);			
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	private static final String[] strings;
	// XOR-decodes the obfuscated UI strings
	static
	{
		String[] encoded = { "", "", "" };
		String[] S = new String[encoded.length];
		// Each character is XORed with one of five keys picked by its position modulo 5. The
		// do-while runs only for non-empty entries, and results are interned.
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
						key = 11; 
						break;
					case 1:
						key = 13;
						break;
					case 2:
						key = 20;
						break;
					case 3:
						key = 75;
						break;
					default: 
						key = 39;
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

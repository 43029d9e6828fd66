/*
 * Builds a File menu with three items on the given menu bar and routes their clicks to one of
 * three actions: opening a ProjectSplitPane widget through the application's ActionHandler,
 * creating a new Record2 entry from a typed name, or showing an about box. Every path catches its
 * exceptions and logs them through ErrorLogger instead of passing them on.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenu2 implements ActionListener
{
	protected JMenu fileMenu = new JMenu(strings[12]);
	protected JMenuItem openItem;
	protected JMenuItem addItem;
	protected JMenuItem aboutItem;
	
	public MainMenu2(JMenuBar bar)
	{
		try
		{
			bar.add(fileMenu);
			openItem = createItem(fileMenu, strings[11]);
			addItem = createItem(fileMenu, "Add entry...");
			aboutItem = createItem(fileMenu, "About");
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Registers this object as the item's listener so actionPerformed can tell the items apart by
	 * identity; on failure it logs and returns null, which then never matches an event source.
	 */
	protected JMenuItem createItem(JMenu menu, String text)
	{
		try
		{
			JMenuItem item = new JMenuItem(text);
			menu.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			ActionHandler handler = AppContext4.getInstance().getActionHandler();
			if (event.getSource() == openItem)
			{
				handler.openWidget(ProjectSplitPane.class.getName(), strings[10], strings[10], true);
			}
			else if (event.getSource() == addItem)
			{
				addEntry();
			}
			else if (event.getSource() == aboutItem)
			{
				showAbout();
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	protected void addEntry()
	{
		try
		{
			// Message type -1 is JOptionPane.PLAIN_MESSAGE; a null result means the user cancelled
			// and an empty one means nothing was typed, and both end with no change.
			String input = JOptionPane.showInputDialog(null, strings[3], strings[1], -1);
			if (input == null)
			{
				return;
			}
			if (input.length() < 1)
			{
				return;
			}
			
			// The length is checked again after CsvParser.clean so that a name which cleaning
			// empties is rejected too.
			String name = CsvParser.clean(input);
			if (name.length() < 1)
			{
				return;
			}
			
			AppContext4 context = AppContext4.getInstance();
			
			// The path is plain concatenation with no separator added, so the data folder string
			// must already end in one; if an entry of that name exists, an error box is shown
			// (type 0 is ERROR_MESSAGE) and nothing is added.
			if (FileUtils.exists(context.getDataFolder() + "" + name))
			{
				JOptionPane.showMessageDialog(null, strings[4], strings[4], 0);
				return;
			}
			
			Record2 record = new Record2();
			
			record.properties.set(strings[2], false);
			record.properties.set(strings[5], false);
			record.properties.set(strings[0], name);
			
			context.add(record);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	protected void showAbout()
	{
		try
		{
			String message = strings[9];
			message = message + strings[7];
			message = message + strings[8];
			
    		JOptionPane pane = new JOptionPane();
    		pane.setMessage(message);
    		pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);

    		// createDialog yields a modal dialog, so setVisible blocks until the about box is
    		// closed.
    		JDialog dialog = pane.createDialog(null, strings[6]);
    		dialog.setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	private static final String[] strings;
	static
	{
		// Each string is stored XOR-masked with a repeating five-value key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			if (chars.length > 0) do
			{
				int mask;
				switch (pos % 5)
				{
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 15;
					break;
				default:
					mask = 100;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
		// the keys of an entry's name and its two flags, which must differ (their encoded text was lost)
		strings[0] = Record2.NAME;
		strings[2] = "modified";
		strings[5] = "locked";
	}
}

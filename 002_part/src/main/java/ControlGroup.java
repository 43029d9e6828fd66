/*
 * Bundles the five Swing widgets of one editable row in an EntryEditorDialog (a button, a text
 * field and three SelectionComboBox controls) so callers can place them one by one through the
 * public fields and show or hide them together. Building one also advances the shared
 * ParameterSpec.counter by one when AppContext4.countingEnabled is set.
 */
import javax.swing.JButton;
import javax.swing.JTextField;

public class ControlGroup
{
	final EntryEditorDialog this_dialog;
	
	public JButton button;
	public SelectionComboBox labelWidget;
	public SelectionComboBox infoWidget;
	public JTextField textField;
	public SelectionComboBox actionWidget;
	
	protected ControlGroup(EntryEditorDialog dialog)
	{
		// The counter is read before the widgets are built and written back only afterwards; with
		// counting off it is left untouched, and with it on a counter of 4 becomes 5.
		int count = ParameterSpec.counter;
		
		this_dialog = dialog;
		
		button = new JButton(strings[0]);
		labelWidget = new SelectionComboBox(strings[1]);
		infoWidget = new SelectionComboBox();
		textField = new JTextField("");
		actionWidget = new SelectionComboBox();
		if (AppContext4.countingEnabled)
		{
			count++;
			ParameterSpec.counter = count;
		}
	}
	
	public void setAllVisible(boolean visible)
	{
		button.setVisible(visible);
		labelWidget.setVisible(visible);
		infoWidget.setVisible(visible);
		textField.setVisible(visible);
		actionWidget.setVisible(visible);
	}
	
	private static final String[] strings;
	static
	{
		// Each string is stored XOR-masked with a repeating five-value key
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// The length check is needed because the do-while body would otherwise run once and
			// index chars[0] before testing the bound.
			if (chars.length > 0)
			do
			{
				int mask;
				switch (pos % 5)
				{
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 25;
					break;
				default:
					mask = 69;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}

/*
 * Builds one labelled path-entry row in a GridPanel from a label, a text field and a browse
 * button. Every edit to the text turns the field light red while FileUtils rejects the path, and
 * then notifies the listener passed to the constructor. The button fills the field from a file
 * chooser, which fires the same edit events.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An input box combined with a browse button and a label.
 */
public class InputField implements DocumentListener, ActionListener
{
	private final static String buttonText;
	static
	{
		buttonText = decode("");
	}

	// Strings are stored XOR-encoded with a five-value cycle.
	private static String decode(String encrypted)
	{
		char[] chars = encrypted.toCharArray();
		int n = 0;
		if (chars.length > 0)
		do
		{
			int key;
			switch (n % 5)
			{
			case 0:
				key = 3;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 50;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
			n++;
		}
		while (n < chars.length);
		return new String(chars).intern();
	}

	final InputDialog owner;
	protected ListenerList notifier;

	public JTextField textField;
	public JLabel label;
	public JButton button;
	/**
	 * When false, updateBackground paints white regardless of validity, and a change takes effect
	 * only at the next updateBackground call.
	 */
	public boolean enabled;
	protected Color invalidColor;

	public InputField(InputDialog a, GridPanel layout, int rowID, String title, PairVisitor target)
	{
		owner = a;
		notifier = new ListenerList();
		textField = new JTextField();
		label = new JLabel();
		button = new JButton(buttonText);
		enabled = true;
		invalidColor = new Color(255, 200, 200); // Light red.

		try
		{
			label.setText(title);
			layout.placeRow3Spaced(rowID, label, textField, button, 0, 10, 0);
			// Listeners are attached after the row is placed, and updateBackground runs last so
			// the field is colored for its initial text before any edit.
			textField.getDocument().addDocumentListener(this);
			button.addActionListener(this);
			notifier.addListener(target);
			updateBackground();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public ListenerList getNotifier()
	{
		return notifier;
	}

	public boolean isInputValid()
	{
		try
		{
			return FileUtils.isValidPath(textField.getText());
		}
		catch (Exception e)
		{
			// An exception from the check counts as invalid, so the field turns red.
			ErrorLogger.log(e);
			return false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == button)
			{
				String tmp = FileChooser.chooseFile();
				// A null result leaves the text unchanged. setText on a non-empty field fires a
				// remove and then an insert event, so the target may be notified twice.
				if (tmp != null)
					textField.setText(tmp);
			}
		}
		catch (Exception e2)
		{
			ErrorLogger.log(e2);
		}
	}

	protected void updateBackground()
	{
		try
		{
			if (!enabled)
				textField.setBackground(Color.white);
			else if (!isInputValid())
				textField.setBackground(invalidColor);
			else
				textField.setBackground(Color.white);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		try
		{
			updateBackground();
			// The target gets this field as the source and a null argument, after the color has
			// already been updated.
			notifier.notifyListeners(this, null);
		}
		catch (Exception e2)
		{
			ErrorLogger.log(e2);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try
		{
			updateBackground();
			notifier.notifyListeners(this, null);
		}
		catch (Exception e2)
		{
			ErrorLogger.log(e2);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		try
		{
			updateBackground();
			notifier.notifyListeners(this, null);
		}
		catch (Exception e2)
		{
			ErrorLogger.log(e2);
		}
	}
}

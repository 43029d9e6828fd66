/*
 * Lays out a labelled text field with a browse button on one GridPanel row and keeps the field's
 * background showing whether its text names an existing file. Every document change recolours the
 * field, then notifies the listeners in validator, which include the PairVisitor given to the
 * constructor. Choosing a file with the browse button writes its path into the field, which runs
 * that same change path.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedInputField implements DocumentListener, ActionListener
{
	protected ListenerList validator = new ListenerList();
	
	public JTextField textField = new JTextField();
	public JLabel label = new JLabel();
	public JButton browseButton = new JButton(buttonText);
	
	public boolean enabled = true;
	
	protected Color errorColor = new Color(255, 200, 200);
	
	public ValidatedInputField(GridPanel builder, int row, String labelText, PairVisitor listener)
	{
		try
		{
			label.setText(labelText);
			// Listeners are attached after placement, and updateBackground runs once so the
			// initial text is coloured before any edit.
			builder.placeRow3Spaced(row, label, textField, browseButton, 0, 10, 0);
			
			textField.getDocument().addDocumentListener(this);
			browseButton.addActionListener(this);
			
			validator.addListener(listener);
			updateBackground();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public ListenerList getValidator()
	{
		return validator;
	}

	public boolean isValid()
	{
		try
		{
			// Validity means only that FileUtils.isFile accepts the current text; it ignores
			// enabled, which affects only the colour.
			return FileUtils.isFile(textField.getText());
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return false;
		}
	}	
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == browseButton)
			{
				String path = FileChooser.chooseFile();
				try
				{
					// A null path, as when the chooser is cancelled, leaves the field unchanged.
					if (path != null)
					{
						textField.setText(path);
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
	
	protected void updateBackground()
	{
		try
		{
			// A disabled field is always white; an enabled one shows errorColor when its text is
			// not a file and white otherwise. Changing enabled does not recolour the field until
			// the next call here.
			if (!enabled)
			{
				textField.setBackground(Color.white);
				return;
			}
			if (!isValid())
			{
				textField.setBackground(errorColor);
				return;
			}
			textField.setBackground(Color.white);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void insertUpdate(DocumentEvent event)
	{
		try
		{
			updateBackground();
			// Listeners receive this field as the first argument and null as the second, after the
			// colour is updated.
			validator.notifyListeners(this, null);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void removeUpdate(DocumentEvent event)
	{
		try
		{
			updateBackground();
			validator.notifyListeners(this, null);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void changedUpdate(DocumentEvent event)
	{
		try
		{
			updateBackground();
			validator.notifyListeners(this, null);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	private static final String buttonText;
	static
	{
		// The text is stored XOR-masked with a repeating five-value key
		char[] chars = "".toCharArray();
		int pos = 0;
		if (chars.length > 0)
		do
		{
			int mask;
			switch (pos % 5)
			{
			case 0:
				mask = 91;
				break;
			case 1:
				mask = 99;
				break;
			case 2:
				mask = 91;
				break;
			case 3:
				mask = 68;
				break;
			default:
				mask = 89;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
			pos++;
		}
		while (pos < chars.length);
		buttonText = new String(chars).intern();
	}
}

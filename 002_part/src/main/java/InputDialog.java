/*
 * Shows a modal dialog with a label, a labeled text field and a file path field above an OK/Cancel
 * bar, and on OK asks the shared AppContext4 to start its task. The constructor builds and shows
 * the dialog itself, so creating an instance blocks until the user closes it. Neither handler
 * reads the typed text: OK calls startTask and disposes the window, and Cancel only disposes it.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * 
 * Popup dialog for catching input data
 * 
 */

public class InputDialog extends JDialog 
implements ActionListener
{
	protected BoxPanel buttonBar = 
		new BoxPanel(Orientation.Horizontal,3,null);
	
	protected JButton   okButton         = new JButton(strings[6]);
	protected JButton   cancelButton     = new JButton(strings[2]);
	protected JTextField inputField      = new JTextField("");
	// a file path field with a browse button (InputField); once edited, OK is enabled while the path is valid
	protected InputField fileField;
	/**
	 * The lambda reads fileField when it runs, not when it is created, so it sees the InputField
	 * assigned in the constructor; each notification sets OK enabled to match isInputValid().
	 */
	protected PairVisitor fileListener = (source, value) -> okButton.setEnabled(fileField.isInputValid());
	
	// encoded string constants, decoded at class load
	private static final String[] strings;
	
	static
	{
		// Each entry goes through decode; entries 4 and 5 are then overwritten with BorderLayout
		// constraints. Entries 6 and 2 label the OK and Cancel buttons, which works because this
		// static block runs before any instance field initializer.
		String[] encoded = { "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i=0;i<encoded.length;++i)
			strings[i] = decode(encoded[i]);
		// the places of the field panel and of the button bar in the content pane's BorderLayout
		strings[4] = BorderLayout.CENTER;
		strings[5] = BorderLayout.SOUTH;
	}
	
	private static String decode(String text)
	{
		// XORs every char with a mask picked by its position modulo 5, so the pattern repeats
		// every five chars, and interns the result so equal outputs share one instance.
		char[] chars = text.toCharArray();
		for (int i=0;i<chars.length;++i)
		{
			int mask;
			switch (i % 5)
			{
				case 0:  mask = 58;  break;
				case 1:  mask = 46;  break;
				case 2:  mask = 48;  break;
				case 3:  mask = 52;  break;
				default: mask = 107; break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
    
	/**
	 * Create input dialog instance.
	 */
	
	public InputDialog(JFrame parent)
	{
		// Modal dialog owned by parent, titled with strings[0].
		super(parent,strings[0],true);
		
		try
		{
			this.getContentPane().setLayout(new BorderLayout());
			
		    AppContext4.getInstance();
		    
		    BoxPanel panel = 
		    	BoxPanel.create(3,null);
		    
		    panel.addComponent(new JLabel(strings[1]),0);
		    panel.addPair(new JLabel(strings[3]),0,inputField,10);
		    fileField = new InputField(this, panel.addGrid(0, 0), 0, "File", fileListener);
			
			getContentPane().add(panel,strings[4]);
			
		    okButton.addActionListener(this);
		    cancelButton.addActionListener(this);
		    
		    buttonBar.addComponent(okButton,0);
		    buttonBar.addComponent(cancelButton,0);
		    buttonBar.addGap(10);
		    getContentPane().add(buttonBar,strings[5]);	    
		    
		    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		    pack();

		    // setLocationRelativeTo(null) centers the packed dialog on screen. Because the dialog
		    // is modal, setVisible(true) does not return until it is closed, so requestFocus runs
		    // only afterwards.
		    setLocationRelativeTo(null);
		    setVisible(true);
		    requestFocus();
		}
		catch (Exception exc) { ErrorLogger.log(exc); }
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) 
	{
		try
		{
			// OK starts the task before disposing; Cancel and the window close button only
			// dispose.
			if (ev.getSource() == okButton)
			{
				AppContext4.getInstance().startTask();
				this.dispose();
			}
			else
				if (ev.getSource() == cancelButton)
				{
					this.dispose();
				}
		}
		catch (Exception exc) { ErrorLogger.log(exc); }
	}	
}

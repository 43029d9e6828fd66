import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ModeDialog extends JDialog implements ActionListener, PairVisitor {
	protected AppContext4 controller;
	protected ModeSelector modeList;
	
	protected JButton okButton = new JButton(strings[3]),
			
			cancelButton = new JButton(strings[2]);
	public boolean confirmed = false; // OK pushed?
	

	//modal dialog
	public ModeDialog() {
		
		try {
			// obtain links
			this.controller = AppContext4.getInstance();
			
			// change default layout handler for the dialog
			this.getContentPane().setLayout(new BorderLayout());
			
			// Upper panel contains a single list box for mode selection
			// Use preset descriptions for the string list

			BoxPanel panListbox = new BoxPanel(Orientation.Vertical, 3, null);

			this.modeList = new ModeSelector(Orientation.Vertical, strings[0],
					CalculationMode.values()[0].Description,
					CalculationMode.values()[1].Description,
					CalculationMode.values()[2].Description);
			panListbox.addComponent(this.modeList, 0);
			
			// Lower panel contains "OK" and "Cancel" horizontal button panels
			
			BoxPanel goPan = new BoxPanel(Orientation.Horizontal, 3, null);
			goPan.addComponent(this.okButton, 0);
			goPan.addComponent(this.cancelButton, 0);
			goPan.addGap(10);
			this.okButton.addActionListener(this);
			this.cancelButton.addActionListener(this);
			
			//place the inner panels
			this.getContentPane().add(panListbox, strings[5]);
			this.getContentPane().add(goPan, strings[1]);
			
			// auxiliary properties
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			
			// size to fit the contents

			this.pack();
			this.setTitle(strings[4]); // title
			this.setLocationRelativeTo(null); // modal dialogue centered on desktop

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	} // constructor
	
	public void display() {
		try {
			// reset dialogue status
			this.confirmed = false;
			
			// select current mode in the list
			try {
				int m = SecondaryCalculator.indexOf(this.controller.getMode());
				this.modeList.setSelectedIndex(m);
			} catch (Exception ex) { // suppress when nulls occur
			}
			
			// display dialogue and allow for user selection
			
			this.setVisible(true);
			this.requestFocus();
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	} // public void display()
	
	// selection callback (unused)
	public void accept(Object sender, Object data) {
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		try {
			// OK button
			if (evt.getSource() == this.okButton) {
				// implement the selected mode
				CalculationMode m = SecondaryCalculator.modeAt(this.modeList.getSelectedIndex());
				this.controller.setMode(m);
				this.confirmed = true; // user has confirmed
				this.dispose(); // remove dialogue
			}
			
			// Cancel button
			if (evt.getSource() == this.cancelButton) {
				// back to parent
				this.dispose();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	} // public void actionPerformed(ActionEvent evt)
	
	private static final String[] strings;
	static {
		String[] decoded = new String[6];
		String text = "";
		char[] chars = text.toCharArray();
		int length = chars.length;
		for (int i = 0, end = length; i < end; i++) {
			chars[i] ^= (i%5>0 ? i%5>1 ? i%5>2 ? i%5>3 ? '#' : '\u007f' : 'F' : '\u0012' : '\u001d');
		}
		decoded[0] = new String(chars).intern();
		
		text = "";
		chars = text.toCharArray();
		length = chars.length;
		for (int i = 0, end = length; i < end; i++) {
			chars[i] ^= (i%5>0 ? i%5>1 ? i%5>2 ? i%5>3 ? '#' : '\u007f' : 'F' : '\u0012' : '\u001d');
		}
		decoded[1] = new String(chars).intern();
		
		text = "";
		chars = text.toCharArray();
		length = chars.length;
		for (int i = 0, end = length; i < end; i++) {
			chars[i] ^= (i%5>0 ? i%5>1 ? i%5>2 ? i%5>3 ? '#' : '\u007f' : 'F' : '\u0012' : '\u001d');
		}
		decoded[2] = new String(chars).intern();
		
		text = "";
		chars = text.toCharArray();
		length = chars.length;
		for (int i = 0, end = length; i < end; i++) {
			chars[i] ^= (i%5>0 ? i%5>1 ? i%5>2 ? i%5>3 ? '#' : '\u007f' : 'F' : '\u0012' : '\u001d');
		}
		decoded[3] = new String(chars).intern();
		
		text = "";
		chars = text.toCharArray();
		length = chars.length;
		for (int i = 0, end = length; i < end; i++) {
			chars[i] ^= (i%5>0 ? i%5>1 ? i%5>2 ? i%5>3 ? '#' : '\u007f' : 'F' : '\u0012' : '\u001d');
		}
		decoded[4] = new String(chars).intern();
		
		text = "";
		chars = text.toCharArray();
		length = chars.length;
		for (int i = 0, end = length; i < end; i++) {
			chars[i] ^= (i%5>0 ? i%5>1 ? i%5>2 ? i%5>3 ? '#' : '\u007f' : 'F' : '\u0012' : '\u001d');
		}
		decoded[5] = new String(chars).intern();
		strings = decoded;
		// where the list and the buttons go (their encoded text was lost)
		strings[5] = BorderLayout.CENTER;
		strings[1] = BorderLayout.SOUTH;
	}
}

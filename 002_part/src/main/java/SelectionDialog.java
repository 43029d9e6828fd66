/*
 * A modal dialog that shows results in a table through the given ResultTableModel and reports the
 * user's choice in the public fields selectedIndex and confirmed. The constructor builds and shows
 * the dialog. With application modality, setVisible(true) blocks until the dialog is disposed, so
 * the caller reads the fields after the constructor returns. OK sets confirmed and closes; Cancel
 * or the window's close button closes it and leaves confirmed false. A table row maps to a
 * position in the item list counted from the end.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionDialog extends JDialog implements ActionListener, ListSelectionListener {
	protected BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
	protected JButton okButton = new JButton(strings[2]);
	protected JButton cancelButton = new JButton(strings[0]);
	protected ResultTableModel model;
	protected ArrayList<ScanResult> items;
	protected JTable table;

	/**
	 * Stays -1 if the user never selects a row.
	 */
	public int selectedIndex = -1;

	public boolean confirmed = false;

	public SelectionDialog(ResultTableModel _model, ArrayList<ScanResult> values) {
		try {
			model = _model;
			items = values;
			getContentPane().setLayout(new BorderLayout());
			table = new JTable();
			table.setModel(model);
			getContentPane().add(new JScrollPane(table), strings[3]);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(this);

			buttonPanel.addComponent(okButton, 0);

			buttonPanel.addComponent(cancelButton, 0);

			buttonPanel.addGap(12);

			okButton.addActionListener(this);

			cancelButton.addActionListener(this);

			getContentPane().add(buttonPanel, strings[1]);

			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			pack();
			// The fixed size replaces the size that pack computed.
			setSize(1200, 500);
			setModalityType(ModalityType.APPLICATION_MODAL);
			setLocationRelativeTo(null);
			// Blocks here until OK, Cancel or the close button disposes the dialog.
			setVisible(true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		try {
			if (e.getSource() == table.getSelectionModel()) {
				// Example: with four items, row 0 gives index 3 and row 3 gives index 0.
				int i = table.getSelectedRow();
				// table rows run in reverse order of the item list
				selectedIndex = items.size() - 1 - i;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void onItemChanged(ItemEvent event) {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				// Set before dispose, so the value is in place when the blocked constructor
				// returns to the caller.
				confirmed = true;
				dispose();
			} else if (e.getSource() == cancelButton)
				dispose();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

    private static final String[] strings;
    // XOR-decodes the obfuscated UI strings
    static
    {
    	String[] encoded = { "", "", "", "" };
    	String[] S = new String[encoded.length];
    	// The key for each character depends on its position modulo 5, and the keys repeat every
    	// five characters. Empty entries skip the loop through the length check, and each result
    	// is interned before the two layout entries are overwritten below.
    	for (int i = 0; i < encoded.length; i++)
    	{
    		char[] a = encoded[i].toCharArray();
    		int k = 0;
    		if (a.length > 0)
    		do
    		{
    			int key;
    			switch(k % 5)
    			{
    				case 0:
    					key = 36; 
    					break;
    				case 1:
    					key = 100;
    					break;
    				case 2:   
    					key = 108;
    					break;
    				case 3:
    					key = 8;
    					break;
    				default: 
    					key = 72;
    					break;
    			} 
    			a[k] = (char)(a[k] ^ key); 
    			k++; 
    		}
    		while (k < a.length);
    		S[i] = new String(a).intern();
    	}
    	// the places of the table and of the button row in the content pane's BorderLayout
    	S[1] = BorderLayout.SOUTH;
    	S[3] = BorderLayout.CENTER;
    	strings = S;
    }
}

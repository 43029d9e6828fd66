/*
 * Edits one SeriesSettings record through a label, a numeric text field, a three-entry type combo
 * and three check boxes. showRecord copies a record's fields into the controls and makes them
 * visible. apply writes the control states back into that same record and recolours optionD from
 * the owner's checked or unchecked colour. Both methods map the combo index to ColumnType the same
 * way (0 Int, 1 Short, 2 FloatIBM), so the item order set up in the constructor must match that
 * mapping. Hiding the controls through setControlsVisible(false) also drops the record, after
 * which apply does nothing.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

// editor for a single SeriesSettings record

public class DataTypePanel
{
	public JLabel label;
	public JTextField valueField;
	public JComboBox typeCombo;
	public JCheckBox optionD;
	public JCheckBox optionE;
	public JCheckBox optionF;
	
	/**
	 * The record being edited. It is null until showRecord gets one and null again after
	 * setControlsVisible(false); apply returns early while it is null.
	 */
	public SeriesSettings current;	
	final AppConfig2 owner;
	
	public DataTypePanel( AppConfig2 owner )
	{
		this.owner = owner;
		
		label = new JLabel("",JLabel.LEFT);
		
		valueField = new JTextField();
		typeCombo = new JComboBox();
		optionD = new JCheckBox(" ");
		optionE = new JCheckBox(" ");
		optionF = new JCheckBox(" ");

		
		current = null;
		
		try {
		// configure controls
		label.setOpaque(true);
		optionD.setOpaque(true);
		// Items are added in reverse table order, so index 0 shows LABELS[2] "Int", index 1 shows
		// "Short" and index 2 shows "IBM float", matching the index tests in apply and showRecord.
		typeCombo.addItem(LABELS[2]);
		typeCombo.addItem(LABELS[1]);
		typeCombo.addItem(LABELS[0]);
		// The panel starts hidden with no record until showRecord is called.
		setControlsVisible(false);
		} catch (Exception e3) { ErrorLogger.log(e3); }
	}
	
	// save panel back into record
	public void apply()
	{
		try {
		// not set?
		if ( current == null )
			return;
		
		// convert text to number
		current.alpha = UiUtils.clampIntField( valueField, 1, 1, 239 );
		current.visible = optionD.isSelected();
		current.smoothed = optionE.isSelected();
		current.stacked = optionF.isSelected();

		// Int is the default, so a selected index of -1 or any index above 2 still stores Int.
		current.yType = ColumnType.Int;
		if ( typeCombo.getSelectedIndex() == 0 )
			current.yType = ColumnType.Int;
		if ( typeCombo.getSelectedIndex() == 1 )
			current.yType = ColumnType.Short;
		if ( typeCombo.getSelectedIndex() == 2 )
			current.yType = ColumnType.FloatIBM;
		
		// update panel
		if ( optionD.isSelected() )
			optionD.setBackground( owner.checkedColor );
		else
			optionD.setBackground( owner.uncheckedColor );
		} catch (Exception e3) { ErrorLogger.log(e3); }
	}

	// load record into panel
	public void showRecord( String currentFolder, SeriesSettings r )
	{
		try {
		this.current = r;
		
		// got one?
		if ( this.current == null )
		{
			// A null record blanks the label but leaves the controls' visibility as it was.
			label.setText("");
			return;
		}
		
		setControlsVisible(true);

		label.setText(this.current.label);
		valueField.setText( Integer.toString(this.current.alpha));
		optionD.setSelected(this.current.visible);
		optionE.setSelected(this.current.smoothed);
		optionF.setSelected(this.current.stacked);

		// Int is selected first, so a yType that matches none of the three tests below still shows
		// as Int, which is the same default apply uses.
		typeCombo.setSelectedIndex(0);
		if ( this.current.yType == ColumnType.Int )
			typeCombo.setSelectedIndex(0);
		if ( this.current.yType == ColumnType.Short )
			typeCombo.setSelectedIndex(1);
		if ( this.current.yType == ColumnType.FloatIBM )
			typeCombo.setSelectedIndex(2);
		} catch (Exception e3) { ErrorLogger.log(e3); }
	}

	public void setControlsVisible( boolean onOff )
	{
		try {
		label.setVisible(onOff);
		valueField.setVisible(onOff);
		typeCombo.setVisible(onOff);
		optionE.setVisible(onOff);
		optionF.setVisible(onOff);
		optionD.setVisible( onOff);
		// Clearing the record here makes any later apply return without writing until showRecord
		// supplies a record again.
		if ( !onOff )
			current = null;
		} catch (Exception e3) { ErrorLogger.log(e3); }
	}

	// ui text
	private static final String[] LABELS;

	static {
		String[] table = new String[3];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int step = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
							case 0:
								key = 112;
								break;
							case 1:
								key = 42;
								break;
							case 2:
								key = 105;
								break;
							case 3:
								key = 98;
								break;
							default:
								key = 94;
								break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (step) {
						case 0:
							target[slot] = value;
							target = table;
							slot = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[slot] = value;
							break decode;
						default:
							target[slot] = value;
							target = table;
							slot = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				phase = 0;
			}
		}
		// the type names (their encoded text was lost); the combo needs three different items to select by index
		table[0] = "IBM float";
		table[1] = "Short";
		table[2] = "Int";
		LABELS = table;
	}
}

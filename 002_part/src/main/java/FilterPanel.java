/*
 * A settings row edits a min/max filter on one data column. An integer or a decimal mode is chosen
 * by two radio buttons, and an enabled checkbox switches the filter on. The four keys passed to
 * the constructor name where the mode, the bounds and the flag live in the shared settings.
 * actionPerformed writes the whole UI state to those keys and then notifies changeListener.
 * applyFilter later reads the same keys back and hides records of a DataSet whose value in the
 * configured column falls outside the bounds.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class FilterPanel extends SettingsRowPanel implements ActionListener {
	protected JRadioButton fixedRadio = new JRadioButton(strings[4]);
	protected JRadioButton percentRadio = new JRadioButton(strings[3]);
	protected ButtonGroup buttonGroup = new ButtonGroup();
	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField("");
	protected JCheckBox enabledCheck = new JCheckBox(strings[1]);
	protected String modeKey;
	protected String minKey;
	protected String maxKey;
	protected String enabledKey;
	private static final String[] strings = decode(new String[] {"", "", "", "", "", ""});

	// Reverses the XOR masking of the UI strings.
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 48;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * The last four arguments are settings keys. The others go to SettingsRowPanel, and the
	 * dataKey and keyField it keeps name the table and the column that applyFilter reads.
	 */
	public FilterPanel(String name, int modelRole, ReportWriter writer, PairVisitor changeListener, String valueKey, String dataKey, String keyField, String ownerId, String modeKey, String minKey, String maxKey, String enabledKey) {
		super(name, modelRole, writer, changeListener, valueKey, dataKey, keyField, ownerId);
		try {
			this.modeKey = modeKey;
			this.minKey = minKey;
			this.maxKey = maxKey;
			this.enabledKey = enabledKey;
			buttonGroup.add(fixedRadio);
			buttonGroup.add(percentRadio);
			addRow(rowIndex++, new JLabel(strings[5]), minField);
			addRow(rowIndex++, new JLabel(strings[2]), maxField);
			addRow(rowIndex++, fixedRadio, percentRadio);
			addRow(rowIndex++, enabledCheck, new JLabel(" "));
			boolean enabled = settings.getBoolean(this.enabledKey, false);
			enabledCheck.setSelected(enabled);
			// The mode defaults to the integer mode when no value is stored, matching the default
			// in applyFilter.
			boolean fixedMode = settings.getBoolean(this.modeKey, true);
			if(fixedMode) {
				fixedRadio.setSelected(true);
				// fixed
				int min = settings.getInt(this.minKey, 0);
				int max = settings.getInt(this.maxKey, 0);
				minField.setText(Integer.toString(min));
				maxField.setText(Integer.toString(max));
			}
			if(!fixedMode || ShotDescriptionPanel.debug) {
				percentRadio.setSelected(true);
				double min = settings.getDouble(this.minKey, 0);
				double max = settings.getDouble(this.maxKey, 0);
				minField.setText(Double.toString(min));
				maxField.setText(Double.toString(max));
			}
			minField.addActionListener(this);
			maxField.addActionListener(this);
			enabledCheck.addActionListener(this);
			fixedRadio.addActionListener(this);
			percentRadio.addActionListener(this);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void applyFilter(DataSet source) {
		boolean debug = ShotDescriptionPanel.debug;
		try {
			if(source == null) return;
			// A disabled filter, a null source or a missing column leaves every record's
			// visibility unchanged.
			boolean enabled = settings.getBoolean(this.enabledKey, false);
			if(!enabled) return;
			String name = settings.getString(this.dataKey, strings[0]);
			String colname = settings.getString(this.keyField, strings[0]);
			if(!source.getSchema().hasColumn(name, colname)) return;
			int offs = source.getSchema().getColumnIndex(name, colname);
			// In integer mode the bounds and the values are read as ints.
			if(settings.getBoolean(modeKey, true)) { 
				int min = settings.getInt(minKey, 0);
				int max = settings.getInt(maxKey, 0);
				for(int i = 0; i < source.getRecordCount(); i++) {
					DrawState row = source.getRecord(i);
					int value = row.getValues().getInt(offs);
					// The bounds are inclusive and the result is ANDed with the current
					// visibility, so this filter can only hide rows: with min 10 and max 20, a
					// visible row with 15 stays visible, 25 becomes hidden, and a row already
					// hidden stays hidden. If min is greater than max, every row is hidden.
					if((value >= min) && (value <= max) && row.visible) {
						row.visible = true;
					} else {
						row.visible = false;
					}
					if(debug) break;
				}
				if(!debug) return;
			}
			double min = settings.getDouble(this.minKey, 0);
			double max = settings.getDouble(this.maxKey, 0);
			for(int i = 0; i < source.getRecordCount(); i++) {
				DrawState row = source.getRecord(i);
				double value = row.getValues().getDouble(offs);
				if((value >= min) && (value <= max) && row.visible) {
					row.visible = true;
				} else {
					row.visible = false;
				}
				if(debug) break;
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Every registered control triggers this full save: Enter in either field, the
			// checkbox or a radio button.
			boolean ckMoo = fixedRadio.isSelected();
			settings.setBoolean(modeKey, ckMoo);
			boolean enabled = enabledCheck.isSelected();
			settings.setBoolean(enabledKey, enabled);
		 	if(ckMoo) {
		 		// Integer bounds are kept within ±1,000,000,000 before they are stored.
		 		int min = UiUtils.clampIntField(minField, 0, -1000000000, 1000000000);
		 		int max = UiUtils.clampIntField(maxField, 0, -1000000000, 1000000000);
		 		settings.setInt(minKey, min);
		 		settings.setInt(maxKey, max);
		 	}
		 	if(!ckMoo || ShotDescriptionPanel.debug) {
		 		double min = UiUtils.clampDoubleField(minField, 0.0, -1E30, 1E30);
		 		double max = UiUtils.clampDoubleField(maxField, 0.0, -1E30, 1E30);
		 		settings.put(minKey, min);
		 		settings.put(maxKey, max);
		 	}
		 	// Listeners are notified only after the settings hold the new values, so a listener
		 	// that calls applyFilter sees them.
		 	changeListener.accept(this, null);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
    }
}

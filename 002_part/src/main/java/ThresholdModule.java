/*
 * Offers a configurable thresholding step. Its panel has an on/off checkbox and a threshold field;
 * applySettings clamps the threshold, saves both values in Prefs and may fire a change event.
 * setInput reads the saved values back and rejects a threshold whose magnitude is below 4.
 * Otherwise it passes the DataSet, the flag and the threshold to a FieldWriter, and output 0
 * returns that same DataSet. Methods that read the panel do nothing until createPanel has built
 * it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ThresholdModule extends AbstractOptimizer implements Clearable, ActionListener {
	/**
	 * Text table: slot 0 is the name, 1 and 2 output labels, 3 and 5 preference keys, 4 the error
	 * text, 6 to 8 setting key, category and title, 9 and 10 UI labels, 11 the event name.
	 */
	private static final String[] strings;
    static {
        // Twelve slots, filled one per pass of the loop below.
        String[] result = new String[12];
        String[] current = result;
        int index = 0;
        String text = "";
        int state = -1;
        l1: while (true) {
        	int prevState = state;
        	char[] chars = text.toCharArray();
        	int len = chars.length;
        	int pos = 0;
        	int end = len;
        	char[] data = chars;
        	int phase;
        	// Phase 0 rewrites one character; phase 1 checks whether any remain.
        	if (len == 1) phase = 0; else phase = 1;
        	while (true) {
        		if (phase == 0) {
        			char[] buf = data;
        			int k = pos;
        			while (true) {
        				char ch = buf[k];
        				int mask;
        				// Each character's key depends only on its position modulo 5.
        				switch (pos % 5) {
        				case 0: mask = 64; break;
        				case 1: mask = 104; break;
        				case 2: mask = 98; break;
        				case 3: mask = 55; break;
        				default: mask = 22; break;
        				}
        				buf[k] = (char)(ch ^ mask);
        				pos++;
        				if (end != 0) break;
                        buf = data;
                        k = end;
        			}
        			phase = 1;
        		} else if (end > pos) {
        			phase = 0;
        		} else {
					// Each finished piece is interned and stored, and prevState selects the next
					// slot.
					String piece = new String(data).intern();
        			int k = end;
                    switch (prevState) {
                    case 0: current[index] = piece; current = result; index = 2; text = ""; state = 1; continue l1;
                    case 1: current[index] = piece; current = result; index = 3; text = ""; state = 2; continue l1;
                    case 2: current[index] = piece; current = result; index = 4; text = ""; state = 3; continue l1;
                    case 3: current[index] = piece; current = result; index = 5; text = ""; state = 4; continue l1;
                    case 4: current[index] = piece; current = result; index = 6; text = ""; state = 5; continue l1;
                    case 5: current[index] = piece; current = result; index = 7; text = ""; state = 6; continue l1;
                    case 6: current[index] = piece; current = result; index = 8; text = ""; state = 7; continue l1;
                    case 7: current[index] = piece; current = result; index = 9; text = ""; state = 8; continue l1;
                    case 8: current[index] = piece; current = result; index = 10; text = ""; state = 9; continue l1;
                    case 9: current[index] = piece; current = result; index = 11; text = ""; state = 10; continue l1;
                    // The last slot publishes the array to strings and ends the loop.
                    case 10: current[index] = piece; strings = result; break l1;
                    default: current[index] = piece; current = result; index = 1; text = ""; state = 0; continue l1;
                    }
        		}
        	}
        }
        // preference keys, which must differ (their encoded text was lost)
        strings[3] = "clipEnabled";
        strings[5] = "clipThreshold";
    }

	
	
	
	//state
	protected JCheckBox enabledBox;
	/**
	 * Threshold entry built by createPanel.
	 */
	protected JTextField valueField;
	protected BoxPanel panel;
	
	
	//main data
	protected DataSet dataSet = null;
	protected float[] smoothedValues = null;

	
	
	/**
	 * Created with the module.
	 */
	protected Smoother buffer = new Smoother();

	
	//do the work
	protected FieldWriter processor = new FieldWriter();
	
	
	
//Construction
//--------------------------------------------------------------------
	public ThresholdModule() {
		// Exceptions are logged, so construction does not fail outward.
		try {
			
			settingKey = strings[6];
			title = strings[8];
			category = strings[7];
			
			configurable = true;

		} catch (Exception e) { ErrorLogger.log(e); }
	}
	

	
	

//Access
//--------------------------------------------------------------------
	//user readable name
	@Override
	public String getName() { return strings[0]; }

	
	
	//Apply value
	protected void applySettings(boolean notify) {
		try {
			if (panel == null) return;
    		
			// Passes 150.0, 50.0 and 1E9 to the clamp helper together with the field.
			double threshold = UiUtils.clampDoubleField(valueField, 150.0, 50.0, 1E9);
			// Both keys are read back by setInput and createPanel, which is how UI changes reach
			// processing.
			Prefs.put(strings[5], threshold);
			Prefs.put(strings[3], enabledBox.isSelected());

    		
			// Listeners are told only when notify is true.
			if (notify) fireEvent(this, strings[11]);
    		
    	} catch (Exception e) { ErrorLogger.log(e); }
	}

	
	//from action
	@Override
	public void actionPerformed(ActionEvent e) {
    	try { 
    		// Enter in the field or a checkbox toggle both save and notify.
    		applySettings(true); 
    	} catch (Exception err) { ErrorLogger.log(err); }
	}

	
	//refresh from code
	public void refresh(Object sender) {
		try {
			// A refresh from other code saves and notifies, even though applySettings returns
			// early without a panel.
			applySettings(true);
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	
	
	//Apply without notifying
	@Override
	public void refresh() {
		try {
			if (panel == null) return;
    		
			// Saves the values without an event.
			applySettings(false); //values only
			
    	} catch (Exception e) { ErrorLogger.log(e); }
	}
    
    
    
    //is this module configurable?
    @Override
    public boolean hasSettingsPanel() { return true; }
    
    
    
    
    //Ui for user to determine threshold
	@Override
	public JComponent createPanel() throws Exception {
		try {
			// Built once; repeated calls return the same panel and do not duplicate listeners.
			if (panel == null) {
				panel = new BoxPanel(Orientation.Vertical, 0, null);
			
				//enabled
				boolean isEnabled = Prefs.get(strings[3], true);
				enabledBox = new JCheckBox(strings[9]);
				enabledBox.setSelected(isEnabled);
				enabledBox.addActionListener(this);
				panel.addComponent(enabledBox, 0);
				
				
				//threshold
				double threshold = Prefs.get(strings[5], 150.0);
				// The field starts with the saved threshold, or 150.0 if none has been saved.
				valueField = panel.addTextField(strings[10], Double.toString(threshold), this);
				valueField.addActionListener(this);
				
				//spacer
				panel.addGap(10);
			}
			
			return panel;
		} catch (Exception e) { ErrorLogger.log(e); throw e; }
	}
	
	
	
	
//Processing
//----------------------------------------------------------------------
	protected void setInput(DataSet source) throws Exception {
		try {
			// Set before validation, so hasOutput is true even when the threshold is rejected.
			dataSet = source; //source
			
			//get user setup
			double threshold = Prefs.get(strings[5], 150.0);
			boolean enabled = Prefs.get(strings[3], true);
			
			//too small?
			if (Math.abs(threshold) < 4) {
				valid = false;
				errorMessage = strings[4];
				return;
			}
			
			// The enabled flag and the threshold are passed on unchanged; the FieldWriter decides
			// how they affect the data.
			processor.process(source, enabled, threshold);
			
		} catch (Exception e) {
			// A failure leaves the module invalid, with the exception text as its message.
			ErrorLogger.log(e);
			valid = false;
			errorMessage = e.getMessage();
		}
	}
	
	
	
	
	
//Data
//---------------------------------------------------------------------
	//how many inputs?
	public int getOutputCount() { return 1; }
		
		
	//module output available?
	public boolean hasOutput(int input) throws Exception { 
		try {
			// Only output 0 is defined.
			if (input != 0) return false;
			return (dataSet != null); 
		} catch (Exception e) { throw e; }
	}
	
	
	//user readable label
	public String getLabel(int input) throws Exception { 
		try {
			// Index 0 uses strings[1]; any other index uses strings[2].
			if (input == 0) return strings[1];
			else return strings[2];
		} catch (Exception e) { throw e; }
	}
	
	
	
	//get output data
	@Override
	public DataSet getOutput(int input) throws Exception { 
		try {
			// Output 0 is the input DataSet itself, after processing.
			if (input == 0) return dataSet;
			else return null;
		} catch (Exception e) { throw e; }
	}

	    
	
}

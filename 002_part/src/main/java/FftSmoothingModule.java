/*
 * Offers a configurable smoothing step. Its settings panel holds one text field for a gain; the
 * gain is clamped, saved in Prefs and announced through fireEvent. setInput later reads the saved
 * gain and copies each record's reading into a reused float buffer. The FftSmoother smooths that
 * buffer in place and the result is written back, so the output is the same DataSet object,
 * changed in place. Methods that read the panel return early until createPanel has built it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FftSmoothingModule extends AbstractOptimizer implements Clearable, ActionListener {
	/**
	 * Text table for this module: slot 0 is the name, 1 the preference key, 2 the field label, 3
	 * the event name, 4 and 5 output labels, 6 to 8 category, setting key and title.
	 */
	private static final String[] strings;
    static {
        // Nine slots, filled in order, one per pass of the outer loop below.
        String[] result = new String[9];
        String[] current = result;
        int index = 0;
        String text = "";
        // A state of -1 marks the first pass; the default branch stores slot 0 and moves on to
        // slot 1.
        int state = -1;
        l1: while (true) {
        	int prevState = state;
        	char[] chars = text.toCharArray();
        	int len = chars.length;
        	int pos = 0;
        	int end = len;
        	char[] data = chars;
        	int phase;
        	// Phase 0 rewrites one character and advances pos; phase 1 checks whether characters
        	// remain and either goes back to phase 0 or finishes the piece.
        	if (len == 1) phase = 0; else phase = 1;
        	while (true) {
        		if (phase == 0) {
        			char[] buf = data;
        			int k = pos;
        			while (true) {
        				char ch = buf[k];
        				int mask;
        				// The key for each character depends only on its position modulo 5, so the
        				// keys repeat every five characters.
        				switch (pos % 5) {
        				case 0: mask = 121; break;
        				case 1: mask = 58; break;
        				case 2: mask = 80; break;
        				case 3: mask = 17; break;
        				default: mask = 16; break;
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
					// Once every character is processed, the text is interned and stored in the
					// current slot; prevState decides which slot comes next.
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
                    // After the last slot the array is published to strings and the loop ends, so
                    // strings is assigned exactly once.
                    case 7: current[index] = piece; strings = result; break l1;
                    default: current[index] = piece; current = result; index = 1; text = ""; state = 0; continue l1;
                    }
        		}
        	}
        }
        // preference key of the gain (its encoded text was lost)
        strings[1] = "smoothingGain";
    }

	
	
	
	
	
	
	//ui
	protected BoxPanel panel;
	/**
	 * Built by createPanel; applyGain reads the gain from it.
	 */
	protected JTextField valueField;
	
	//main data
	protected DataSet dataSet = null;
	/**
	 * Scratch buffer shared by all records and reallocated only when a reading's length differs.
	 */
	protected float[] smoothedValues = null;

	
	//fft analyzer
	protected FftSmoother smoother = new FftSmoother(32);
	
	
	
//Construction
//--------------------------------------------------------------------
	public FftSmoothingModule() {
		// Setup failures are logged rather than thrown, so construction never fails for the
		// caller.
		try {
			
			settingKey = strings[7];
			title = strings[8];

			category = strings[6];
			
			// Marks the module as having user settings, together with hasSettingsPanel.
			configurable = true;

		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	
	
	
//Access
//--------------------------------------------------------------------
	//user readable name
	@Override
	public String getName() { return strings[0]; }

	
	
	

//Events
//--------------------------------------------------------------------
	//refresh from code
	public void refresh(Object sender) {
		try {
			// A refresh requested by other code saves the gain and also notifies listeners.
			applyGain(true);
		} catch (Exception e) { ErrorLogger.log(e); }
	}

	
	//from action
	@Override
	public void actionPerformed(ActionEvent e) {
    	try { 
    		// Pressing Enter in the gain field ends up here, because createPanel registers this
    		// object as its listener.
    		applyGain(true); 
    	} catch (Exception err) { ErrorLogger.log(err); }
	}

	
	
	//Apply value
	protected void applyGain(boolean notify) {
		try {
			// Without the panel there is no field to read, so nothing is saved.
			if (panel == null) return;
    		
    		// Passes 20.0, 10.0 and 200.0 to the clamp helper along with the field; the result is
    		// narrowed to float before it is stored.
    		float smoothingGain = (float)UiUtils.clampDoubleField(valueField, 20.0, 10.0, 200.0);
    		// Saved under the same key that createPanel and setInput read, which is how the UI
    		// value reaches processing.
    		Prefs.put(strings[1], smoothingGain);
    		
			// The event named by strings[3] is fired only when notify is true; refresh() passes
			// false.
			if (notify) fireEvent(this, strings[3]);
    		
    	} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	
	//Apply without notifying
	@Override
	public void refresh() {
		try {
			if (panel == null) return;
    		
			// Saves the value without firing an event.
			applyGain(false); //values only
			
    	} catch (Exception e) { ErrorLogger.log(e); }
	}
    
    
    
    //is this module configurable?
    @Override
    public boolean hasSettingsPanel() { return true; }
    
    
    
    
    //Ui for user to determine smoothing
	@Override
	public JComponent createPanel() throws Exception {
		try {
			// The panel is built once and returned on later calls, so the field and its listener
			// are not added twice.
			if (panel == null) {
				panel = new BoxPanel(Orientation.Vertical, 0, null);
			
				//smoothing
				float smoothingGain = (float)Prefs.get(strings[1], 20.0);
				// Shows the saved gain, or 20.0 if none has been saved.
				valueField = new JTextField(Float.toString(smoothingGain));
				valueField.addActionListener(this);
				
				// The label from strings[2] sits above the field in the vertical box.
				panel.addComponent(new JLabel(strings[2]), 0);
				panel.addComponent(valueField, 0);
				
				panel.addGap(10);
			}
			
			return panel;
		} catch (Exception e) { ErrorLogger.log(e); throw e; }
	}
	
	
	
	
//Smoothing
//----------------------------------------------------------------------
	protected void setInput(DataSet source) throws Exception {
		try {
			int rCount, r;
			DrawState record;
			DataArray values;
			

			// Assigned before any processing, so hasOutput reports data even when smoothing below
			// fails.
			dataSet = source; //source
			
			//get user setup
			float smoothingGain = (float)Prefs.get(strings[1], 20.0);

			
			//process each record
			rCount = dataSet.getRecordCount();
			// Each record is smoothed on its own; the shared buffer is overwritten on every pass.
			for (r = 0; r < rCount; r++) {
				//get source record
				record = dataSet.getRecord(r);
				// Records without data are left untouched.
				if (!record.hasData()) continue;
				
				//get associated values
				values = record.getReading();
				
				//allocate output buffer
				if (smoothedValues == null) smoothedValues = new float[values.getLength()];
				// Example: readings of 512 and then 256 samples replace the 512-sample buffer with
				// a 256-sample one; equal lengths reuse the same array.
				if (smoothedValues.length != values.getLength()) smoothedValues = new float[values.getLength()];
				
				//read values in
				values.copyTo(smoothedValues);
				
				
				//do the smoothing, in place
				smoother.smooth(smoothedValues, smoothingGain);
				
				
				//write output back
				values.setSamples(smoothedValues, smoothedValues.length);
			}
			
		} catch (Exception e) {
			// Records processed before the failure stay smoothed; the module is only flagged
			// invalid with the exception's message.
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
			// Only output 0 exists.
			if (input != 0) return false;
			return (dataSet != null); 
		} catch (Exception e) { throw e; }
	}
	
	
	//user readable label
	public String getLabel(int input) throws Exception { 
		try {
			// Output 0 takes its label from strings[5]; every other index gets strings[4].
			if (input == 0) return strings[5];
			else return strings[4];
		} catch (Exception e) { throw e; }
	}
	
	
	
	//get output data
	@Override
	public DataSet getOutput(int input) throws Exception { 
		try {
			// Output 0 is the input DataSet itself, smoothed in place.
			if (input == 0) return dataSet;
			else return null;
		} catch (Exception e) { throw e; }
	}

	
}

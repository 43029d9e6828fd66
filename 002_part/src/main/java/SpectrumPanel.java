/*
 * Smooths every record's reading in place with a KernelSmoother whose source is a
 * ButterworthFilter, then exposes the set as its one output. A lazily built panel holds two
 * sliders and a size field. saveSettings copies their values into Prefs, and setInput reads them
 * back on each run, so settings reach processing only through Prefs. The size field and
 * refresh(Object) also fire an event, while refresh() saves without one.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SpectrumPanel extends AbstractOptimizer implements Clearable, ActionListener {

	/**
	 * processor draws from smoother through the link made in the constructor, and setInput
	 * configures smoother before running processor.
	 */
	protected KernelSmoother processor = new KernelSmoother();
	protected ButterworthFilter smoother = new ButterworthFilter();
	protected DataSet data = null;
	/**
	 * Working copy reused across records and calls, and reallocated only when a reading's length
	 * differs from it.
	 */
	protected float buffer[] = null;

	protected BoxPanel panel;
	protected SliderControl heightSlider;
	protected SliderControl sampleSlider;
	protected JTextField sizeField;

	public SpectrumPanel() {
		try {
			title = strings[10];
			description = strings[12];
			category = strings[11];
			processor.setSource(smoother);
			configurable = true;
		} catch(Exception e){ ErrorLogger.log(e);}
	}

	private static final String [] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// preference keys, which must differ (their encoded text was lost)
	static {
		strings[2] = "movingSamples";
		strings[3] = "movingWidth";
		strings[4] = "movingHeight";
	}

	// XOR-decodes a string literal with a five-character rolling key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 18; break;
				case 1: key = 62; break;
				case 2: key = 102; break;
				case 3: key = 10; break;
				default: key = 109; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String getName() { 
		return strings[6] ; 
	}

	public void refresh(Object message) {
		try {
			saveSettings(true);
		} catch(Exception e){ ErrorLogger.log(e); }
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try{
			if (event.getSource() == sizeField)
				saveSettings(true);
		} catch(Exception e){ ErrorLogger.log(e); }
	}

	protected void saveSettings(boolean doEvent) {
		try{
			// The 41 matches the default width that createPanel and setInput read for the same
			// key.
			int ls = UiUtils.clampIntField(sizeField, 41, 11, 121);
			Prefs.put(strings[3], ls);
			Prefs.put(strings[4], heightSlider.getValue());
			Prefs.put(strings[2], sampleSlider.getValue());
			if(doEvent)
				fireEvent(this, strings[5]);
		}
		catch(Exception e){
			ErrorLogger.log(e);
		}
	}

	@Override
	public void refresh() {
		try{
			// saveSettings reads heightSlider, sampleSlider and sizeField, which exist only after
			// createPanel has run.
			if(panel==null) return;
			saveSettings(false);
		}
		catch(Exception e){
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean hasSettingsPanel() { return true; }

	@Override
	public JComponent createPanel() throws Exception {
		try{
			// Built once, and later calls return the same panel, so its controls show the
			// preference values read at the first build.
			if (panel == null) {
				panel = new BoxPanel(Orientation.Vertical, 0, null);

				double value = Prefs.get(strings[4], 60.0);
				heightSlider = new SliderControl(this, null, strings[9], 0, value, 1.0, 120.0);
				heightSlider.setShowValue(false);
				LayoutUtils.configure(heightSlider, -1, null, true);
				panel.addComponent(heightSlider,0);

				value = Prefs.get(strings[2], 2.0);
				sampleSlider  = new SliderControl(this, null, strings[8], 0, value, 1.0, 20.0);
				sampleSlider.setShowValue(false);
				LayoutUtils.configure(sampleSlider, -1, null, true);
				panel.addComponent(sampleSlider,0);
				
				GridPanel gridPanel = panel.addGrid(3, 0);
				
				int initial_left_size = Prefs.get(strings[3], 41);
				sizeField = new JTextField(Integer.toString(initial_left_size));
				sizeField.addActionListener(this);	
				gridPanel.placeRow2(0, new JLabel(strings[7]), sizeField);
				panel.addGap(10);
			}
	
			return panel;
		}
		catch(Exception e){
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	protected void setInput(DataSet set) throws Exception {
		// Read once on entry, so a change during the loop has no effect on this run.
		boolean singlePass = RuntimeFlags.singlePass;
		try{
			data = set;
	
			int movingWidth = Prefs.get(strings[3], 41);
			double movingHeight = Prefs.get(strings[4], 60.0);
			double movingSamples = Prefs.get(strings[2], 2.0);
			
			smoother.setCutoff((float)movingHeight);
			// The cast truncates, so a stored 2.7 gives order 2.
			smoother.setOrder((int)movingSamples);
			processor.setSize(movingWidth);
	
			for(int r = 0; r < set.getRecordCount(); r++) {
				DrawState record = set.getRecord(r);
				if(record.hasData()) {
					DataArray array = record.getReading();
					try{
						if(buffer == null)
							buffer = new float[array.getLength()];
					}
					catch(Exception e){
						throw e;
					}
		
					try{
						if(buffer.length != array.getLength())
							buffer = new float[array.getLength()];
					}
					catch(Exception e){
						throw e;
					}

					// The kernel works on buffer in place, and setSamples then replaces the
					// record's samples with the result.
					array.copyTo(buffer);
		
					// Set per record because each reading supplies its own step.
					processor.setWidth(array.getStep());
					processor.applyKernel(buffer, buffer.length);
		
					array.setSamples(buffer, buffer.length);
				}

				// in single-pass mode only the first record is handled and the shared toggle flips
				if(singlePass) {
					ProcessingState.toggle = !ProcessingState.toggle;
					return;
				}
			}
		}
		catch(Exception e){
			// Records handled before a failure keep their smoothed samples, and the run is marked
			// invalid with the exception's message.
			ErrorLogger.log(e);
	        valid = false;
	        errorMessage = e.getMessage();
		}
	}
	
	public int getOutputCount() { return 1; }

	/**
	 * True only for channel 0 and only after setInput has stored a set, even when that run failed.
	 */
	public boolean hasOutput(int ch) throws Exception{
		try{
	        if (ch != 0) return false;
	        return data != null;
        }
		catch(Exception e){
			throw e;
		}
	}

	public String getOutputName(int ch) throws Exception{
		try{
	        if (ch == 0) return strings[1];
	        return strings[0];
        }
		catch(Exception e){
			throw e;
		}
	}

	@Override
	public DataSet getOutput(int ch) throws Exception{
		try{
	        if (ch == 0) return data;
	        return null;
        }
		catch(Exception e){
			throw e;
		}
	}
}

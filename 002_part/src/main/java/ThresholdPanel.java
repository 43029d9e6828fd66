/*
 * Scores each record's reading with a Smoother measure and stores the score in a new Double
 * column. It flags records whose score exceeds a threshold, then calls a FieldWriter and ORs the
 * level and tracked flags into an existing boolean column when that column is present. Settings
 * live in Prefs: the lazily built panel writes them through saveSettings, the setters write single
 * keys, and setInput reads them on each run. A static flag shared by all instances may flip after
 * a run.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ThresholdPanel extends AbstractOptimizer implements Clearable, ActionListener {

	protected Smoother filter = new Smoother();
	protected DataSet data = null;
	protected float buffer[] = null;

	protected BoxPanel panel;
	protected SliderControl levelSlider;
	protected JCheckBox enabledBox;
	protected JTextField thresholdField;
	protected JCheckBox autoBox;
	protected JTextField rangeField;
	protected FieldWriter tracker = new FieldWriter();

	public static boolean toggled = false;

	public ThresholdPanel() {
		try {
			title = strings[10];
			description = strings[12];
			category = strings[11];
			configurable = true;
		} catch(Exception e){ ErrorLogger.log(e);}
	}

	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode("")
	};

	// preference keys and header columns, which must differ (their encoded text was lost)
	static {
		strings[0] = "noiseThreshold";
		strings[1] = "noiseCheck";
		strings[2] = "noiseRange";
		strings[4] = "noiseTrack";
		strings[5] = "noiseWindow";
		strings[6] = "trace";
		strings[8] = "bad";
		strings[9] = "noise";
	}

	// XOR-decodes a string literal with a five-character rolling key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 50; break;
				case 1: key = 47; break;
				case 2: key = 67; break;
				case 3: key = 87; break;
				default: key = 32; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String getName() { 
		return strings[13] ; 
	}

	/**
	 * Reads every control that createPanel builds; refresh() returns early when the panel is
	 * absent.
	 */
	protected void saveSettings(boolean doEvent) {
		try{
			Prefs.put(strings[5], levelSlider.getValue());
			double threshold = UiUtils.clampDoubleField(thresholdField, 10.0, 0.01, 100.0);
			Prefs.put(strings[0], threshold);
			Prefs.put(strings[1], enabledBox.isSelected());
			Prefs.put(strings[4], autoBox.isSelected());
			double range = UiUtils.clampDoubleField(rangeField, 100.0, 10.0, 3000.0);
			Prefs.put(strings[2], range);
			if(doEvent)
				fireEvent(this, strings[3]);
		}
		catch(Exception e){
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try{
			saveSettings(true);
		} catch(Exception e){ ErrorLogger.log(e); }
	}

	public void refresh(Object message) {
		try {
			saveSettings(true);
		} catch(Exception e){ ErrorLogger.log(e); }
	}

	@Override
	public void refresh() {
		try{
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
			// Built once, so later preference changes do not show in controls that already exist.
			if (panel == null) {
				panel = new BoxPanel(Orientation.Vertical, 0, null);

				double value = Prefs.get(strings[5], 100.0);
				levelSlider = new SliderControl(this, null, strings[17], 0, value, 12.0, 2000.0);
				levelSlider.setShowValue(false);
				LayoutUtils.configure(levelSlider, -1, null, true);
				panel.addComponent(levelSlider,0);
				
				BoxPanel checkPanel = panel.addBox(0, strings[14], 0);
				boolean checked = Prefs.get(strings[1], true);
				enabledBox = new JCheckBox(strings[18]);
				enabledBox.setSelected(checked);
				enabledBox.addActionListener(this);
				checkPanel.addComponent(enabledBox,0);
	
				value = Prefs.get(strings[0], 20.0);
				thresholdField = checkPanel.addTextField(strings[20], Double.toString(value), this);


				checkPanel = panel.addBox(0, strings[19], 0);
				checked = Prefs.get(strings[4], true);
				autoBox = new JCheckBox(strings[15]);
				autoBox.setSelected(checked);
				autoBox.addActionListener(this);
				checkPanel.addComponent(autoBox,0);
				
				value = Prefs.get(strings[2], 150.0);
				rangeField = checkPanel.addTextField(strings[16], Double.toString(value), this);
				rangeField.addActionListener(this);
				
				panel.addGap(10);
			}
	
			return panel;
		}
		catch(Exception e){
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	/**
	 * These setters write one key each without touching the controls or firing an event. If the
	 * panel is built, a later saveSettings writes the controls' values over them.
	 */
	public void setLevel(double threshold) {
		try{
			Prefs.put(strings[5], threshold);
		} catch(Exception e){ ErrorLogger.log(e); }
	}

	public void setThreshold(double threshold) {
		try{
			Prefs.put(strings[0], threshold);
		} catch(Exception e){ ErrorLogger.log(e); }
	}

	public void setEnabledChecked(boolean checked) {
		try{
			Prefs.put(strings[1], checked);
		} catch(Exception e){ ErrorLogger.log(e); }
	}

	public void setAutoChecked(boolean checked) {
		try{
			Prefs.put(strings[4], checked);
		} catch(Exception e){ ErrorLogger.log(e); }
	}

	protected void setInput(final DataSet set) throws Exception {
		// Captured on entry so that the flip at the end is based on the value seen at the start.
		boolean localToggled = toggled;
		try{
			data = set;
	
			double movingHeight = Prefs.get(strings[5], 100.0);
			double thresholdLevel = Prefs.get(strings[0], 20.0);
			boolean checkAll = Prefs.get(strings[1], true);

			// A level below 4 in magnitude stops the run before any column or record changes,
			// although data is already stored. This return also skips the flip of toggled at the
			// end.
			if(Math.abs(movingHeight) < 4) {
		        valid = false;
		        errorMessage = strings[7];
				return;
			}		       
	
			int levelColumn = set.getSchema().addColumn(strings[6], strings[9], ColumnType.Double);
			for(int r = 0; r < set.getRecordCount(); r++) {
				DrawState record = set.getRecord(r);
				if(record.hasData()) {
					DataArray array = record.getReading();
		
					try{
						if(buffer == null) buffer = new float[array.getLength()];
					} catch(Exception e){ throw e; }
		
					try{
						if(buffer.length != array.getLength()) buffer = new float[array.getLength()];
					} catch(Exception e){ throw e; }
					array.copyTo(buffer);

					// Turns the level into a sample count: 100.0 with a step of 2.5 gives 40, and
					// with a step of 3 it truncates to 33.
					int actualHeight = (int)(movingHeight/array.getStep());
					// Scaled by 100, so a measure of 0.25 gives 25.0, which exceeds the default
					// threshold 20.0.
					float levelValue = 100.0f*filter.measure(buffer, actualHeight);
					record.getValues().setDouble(levelColumn, levelValue);
					// Cleared before the test so a flag from an earlier run does not survive.
					// Records without data are skipped and keep their old aboveLevel, which the
					// merge loop still reads.
					record.aboveLevel = false;
					if(checkAll)if (levelValue > thresholdLevel) record.aboveLevel = true;
				}
				if(localToggled) continue;
			}
	
            double maxDistance = Prefs.get(strings[2], 150.0);
            boolean countAll = Prefs.get(strings[4], true);
			tracker.mark(set, countAll, maxDistance);
	
			// The merge only adds flags: true stays true, and false becomes true when aboveLevel
			// or tracked is set and its option is on.
			if(set.getSchema().hasColumn(strings[6], strings[8])) {
				int channelColumn = set.getSchema().getColumnIndex(strings[6], strings[8]);
				for(int r = 0; r < set.getRecordCount(); r++) {
					DrawState record = set.getRecord(r);
					boolean newValue = record.getValues().getBoolean(channelColumn);
					if(checkAll)newValue |= record.aboveLevel;
					if(countAll)newValue |= record.tracked;
					record.getValues().setBoolean(channelColumn, newValue);
					if(localToggled) continue;
				}
			}
		}
		catch(Exception e){
			ErrorLogger.log(e);
	        valid = false;
	        errorMessage = e.getMessage();
		}
		// the shared flag flips only while the processing toggle is set
		if(ProcessingState.toggle)toggled = !localToggled;
	}
	
	public int getOutputCount() { return 1; }

	/**
	 * True only for channel 0 once a set is stored, including after a failed or rejected run.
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
	        if (ch == 0) return strings[21];
	        return strings[22];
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

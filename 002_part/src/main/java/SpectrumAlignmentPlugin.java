/*
 * Groups the input data set into segments, sorts each one, and reworks each segment of five or
 * more records in two passes. computeSpectra first gives each record a weighted copy of its
 * samples and an interpolator. averageNeighbors then replaces each record's samples with the mean
 * of the interpolated spectra within a window around it, optionally shifted by crosscorrelation.
 * The tabbed settings panel writes every widget value to Prefs through saveSettings, and setInput
 * and the two passes read those Prefs back. computeSpectra must run before averageNeighbors,
 * because the averaging reads the interpolators and valid flags it sets in the shared channels
 * list.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/** Replaces the spectrum of each record in a segment by the average of the
	spectra of its neighbouring records within the segment.
  */
public class SpectrumAlignmentPlugin extends AbstractOptimizer implements Clearable, ActionListener, ItemListener {
	/**
	 * Applied to the whole segment in computeSpectra, and only when the normalize preference is
	 * on.
	 */
	Normalizer normalizer = new Normalizer();

	/**
	 * Used only to measure a noise figure from each record's samples.
	 */
	protected Smoother smoother = new Smoother();

	/**
	 * One state per record position, so state i belongs to record i of the segment being
	 * processed; the list grows but never shrinks, and states are reused across segments.
	 */
	protected ArrayList<ChannelState> channels = new ArrayList<ChannelState>();

	/**
	 * Set by setInput and returned as output 0; hasOutput reports true once it is non-null.
	 */
	protected DataSet input = null;

	protected float[] window = null;

	// GUI items
	protected JTabbedPane tabs;

	/**
	 * The upper field is stored under the key that setInput reads into range, and the lower field
	 * under the key it reads into maxShift.
	 */
	protected JTextField upperField, lowerField;

	protected JCheckBox alignBox;

	/**
	 * Item i shows window 3+2i with half width i+1; saveSettings stores 3+2*index, for example
	 * index 0 stores 3.
	 */
	protected JComboBox<String> sizeCombo;

	protected JCheckBox smoothBox;

	/**
	 * The count is the half width passed to smoother.measure, and the ratio is added to the noise
	 * in the noiseWeight denominator.
	 */
	protected JTextField countField, ratioField;

	protected JCheckBox normalizeBox;

	// cached settings
	protected float step = 4; // wavelength distance between levels in the
								// derived spectrum

	protected float range = 200; // extent for the derived spectrum

	/**
	 * correlate tries every whole shift from -maxShift to +maxShift, so 60 gives 121 candidates.
	 */
	protected float maxShift = 60; // maximum shift for the
									// crosscorrelation

	protected boolean alignEnabled = false; // cached state of the alignment checkbox

	/**
	 * Reused for every record and reallocated only when a record's sample count differs from its
	 * length.
	 */
	protected float[] scratch = new float[20];

	public SpectrumAlignmentPlugin() {
		try {
			enabled = true;
			title = strings[3];
			category = strings[4];
			toolTip = strings[2];
			configurable = true;
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	@Override
	public String getName() {
		return strings[13];
	}

	/**
	 * saveSettings reads the widgets directly, so before createPanel has run it fails at the
	 * combo, its own catch logs the failure, and nothing is stored.
	 */
	public void refresh(Object dataSet) {
		try {
			saveSettings(true);
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	@Override
	public void refresh() {
		try {
			// Without a panel there is nothing to read; this path saves without firing an event.
			if (tabs == null)
				return;

			saveSettings(false);
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	@Override
	public boolean hasSettingsPanel() {
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception {
		try {
			// The panel is built once and cached, so later calls return the same tabs and widgets.
			if (tabs == null) {
				tabs = new JTabbedPane();

				BoxPanel panel;

				BoxPanel section;

				GridPanel grid;
				AppContext4 manager = AppContext4.getInstance();
				AppContext4.check();

				// averaging window
				panel = BoxPanel.create(0, null);
				String headerText = strings[37];
				JLabel headerLabel = new JLabel(headerText);
				headerLabel.setForeground(Color.blue);
				headerLabel.setBorder(BorderFactory.createRaisedBevelBorder());
				panel.addComponent(headerLabel, 0);

				section = panel.addBox(Orientation.Vertical, 0, strings[35], 0);
				// Inverse of the saveSettings mapping: a stored 3 gives index 0 and a stored 21
				// gives index 9, the last of the ten items.
				int sizeValue = Prefs.get(strings[9], 3) / 2 - 1;

				sizeCombo = new JComboBox<String>();
				for (int i = 1; i < 11; i++) {
					// For i=1 the label shows 3 and 1, a window of three records and a half width
					// of one.
					String summary = String.format(strings[26], 1 + 2 * i, i);
					sizeCombo.addItem(summary);
				}

				sizeCombo.setSelectedIndex(sizeValue);
				// The listener is attached after the initial selection, so restoring the stored
				// value does not trigger a save.
				sizeCombo.addItemListener(this);
				section.addComponent(sizeCombo, 0);

				panel.addGap(10);
				tabs.addTab(strings[27], panel);

				panel = BoxPanel.create(0, null);

				section = panel.addBox(Orientation.Vertical, 0, strings[31], 0);

				// Clamped to the same 0.01 to 1 range that computeSpectra applies when it reads
				// this value.
				double m1 = Prefs.get(strings[17], 0.03);
				m1 = Math.max(0.01, m1);
				m1 = Math.min(1, m1);
				ratioField = new JTextField(Double.toString(m1));
				ratioField.addActionListener(this);

				// Clamped to 5 to 500, matching the half width bounds in computeSpectra.
				int m2 = Prefs.get(strings[18], 20);
				m2 = Math.max(5, m2);
				m2 = Math.min(500, m2);
				countField = new JTextField(Integer.toString(m2));
				countField.addActionListener(this);

				smoothBox = new JCheckBox(strings[32]);
				smoothBox.addActionListener(this);
				smoothBox.setSelected(Prefs.get(strings[15], false));
				section.addComponent(smoothBox, 0);
				section.addGap(10);
				section.addComponent(new JLabel(strings[28]), 0);
				section.addComponent(countField, 0);
				section.addGap(10);
				section.addComponent(new JLabel(strings[23]), 0);
				section.addComponent(ratioField, 0);

				section = panel.addBox(Orientation.Vertical, 0, strings[29], 0);

				normalizeBox = new JCheckBox(strings[34]);
				normalizeBox.addActionListener(this);
				normalizeBox.setSelected(Prefs.get(strings[16], false));
				section.addComponent(normalizeBox, 0);

				panel.addGap(10);
				tabs.addTab(strings[15], panel);

				// correlation range settings
				double m3 = Prefs.get(strings[10], 60.0);
				double m4 = Prefs.get(strings[7], 300.0);

				lowerField = new JTextField(Double.toString(m3));
				lowerField.addActionListener(this);
				upperField = new JTextField(Double.toString(m4));
				upperField.addActionListener(this);

				panel = BoxPanel.create(0, null);
				JLabel processingLabel = new JLabel(strings[36]);
				processingLabel.setForeground(Color.red);
				processingLabel.setBorder(BorderFactory
						.createRaisedBevelBorder());
				panel.addComponent(processingLabel, 0);
				alignBox = new JCheckBox(strings[33]);
				alignBox.addActionListener(this);
				alignBox.setSelected(Prefs.get(strings[5], false));
				panel.addComponent(alignBox, 0);

				grid = panel.addGrid(3, 0);
				JLabel label;
				label = new JLabel(strings[24]);
				grid.placeRow2(0, label, upperField);
				label = new JLabel(strings[25]);
				grid.placeRow2(1, label, lowerField);

				panel.addGap(10);
				tabs.addTab(strings[30], panel);

				LayoutUtils.configure(tabs, -2, null, true);
			}

			return tabs;
		} catch (Exception t) {
			ErrorLogger.log(t);
			throw t;
		}
	}

	/**
	 * Writes every widget value to Prefs, parsing numeric fields through UiUtils with the fallback
	 * and limits shown.
	 */
	protected void saveSettings(boolean notify) {
		try {
			// Combo indices 0 to 9 become odd window sizes 3 to 21.
			int value = 3 + 2 * sizeCombo.getSelectedIndex();
			Prefs.put(strings[9], value);

			boolean flag = smoothBox.isSelected();
			Prefs.put(strings[15], flag);

			double m1 = UiUtils.clampDoubleField(ratioField, 0.03, 0.01, 1.0);
			Prefs.put(strings[17], m1);
			int m2 = UiUtils.clampIntField(countField, 20, 10, 1000);
			Prefs.put(strings[18], m2);

			flag = normalizeBox.isSelected();
			Prefs.put(strings[16], flag);

			double m4 = UiUtils.clampDoubleField(upperField, 300.0, 50.0, 500.0);
			Prefs.put(strings[7], m4);
			double m3 = UiUtils.clampDoubleField(lowerField, 50.0, 20.0, 500.0);
			Prefs.put(strings[10], m3);
			boolean value0 = alignBox.isSelected();
			Prefs.put(strings[5], value0);

			// refresh() passes false, so only user edits and refresh(Object) fire the change
			// event.
			if (notify)
				fireEvent(this, strings[14]);
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	public String getDescription() {
		try {
			// Returns a fixed prefix plus a stored summary, or an empty string on failure.
			String summary = Prefs.get(strings[0], "");
			return strings[1] + summary;
		} catch (Exception t) {
			ErrorLogger.log(t);
			return "";
		}
	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		try {
			// Every combo change saves all settings and notifies.
			saveSettings(true);
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		try {
			// Shared by the checkboxes and text fields; Enter in a field or a click saves all
			// settings.
			saveSettings(true);
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	/** Crosscorrelates two spectra and returns the shift of the second one
	  * for best alignment with the first one. Returns zero if either
	  * spectrum is not ready. */
	protected float correlate(ChannelState channel1, ChannelState channel2) {
		try {
			if (!channel1.interpolator.isReady())
				return 0;
			if (!channel2.interpolator.isReady())
				return 0;

			// Starting the maximum at zero means only positive sums are accepted; if no shift
			// scores above zero, the result is 0.
			float maximumCorrelation = 0;
			float bestOffset = 0;

			for (float shift = -maxShift; shift <= maxShift; shift += 1) {
				float total = 0;
				// The fixed stride of 4 over [-range, range) gives 150 products per shift at range
				// 300, so 121 shifts need 18150 interpolator pairs.
				for (float time = -range; time < range; time += 4) {
					float amplitude1 = channel1.interpolator.valueAt(time);
					float amplitude2 = channel2.interpolator.valueAt(time + shift);
					float product = amplitude1 * amplitude2;
					total += product;
				}
				// The strict comparison keeps the first, most negative shift among equal maxima.
				if (total > maximumCorrelation) {
					maximumCorrelation = total;
					bestOffset = shift;
				}
			}

			return bestOffset;
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
		return 0;
	}

	/** Fetches each record of the segment and its channel state without changing them. */
	protected void initChannels(DataSet segment) {
		try {
			for (int index = 0; index < segment.getRecordCount(); index++) {
				DrawState channel = segment.getRecord(index);
				ChannelState state = channels.get(index);

			}
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	/** Computes weighted and corrected spectra for each channel in the segment.
	  * The computations reside in each state object for use when crosscorrelating
	  * and averaging. */
	protected void computeSpectra(DataSet segment) {
		try {
			// Read only inside the normalize branches, so the placeholder value is never used as a
			// column index.
			int cutoffIndex = -9999;
			boolean flag = Prefs.get(strings[16], false);
			if (flag) {
				normalizer.normalize(segment);
				// The column is looked up after normalizing, and each enabled record's value in it
				// drives its amplitude weight.
				cutoffIndex = segment.getSchema().getColumnIndex(strings[20], strings[19]);
			}

			boolean smooth = Prefs.get(strings[15], false);
			double m = Prefs.get(strings[17], 0.03);
			m = Math.max(0.01, m);
			m = Math.min(1, m);
			int halfWidth = Prefs.get(strings[18], 20);
			halfWidth = Math.max(5, halfWidth);
			halfWidth = Math.min(500, halfWidth);

			// level count is always an odd number
			int levelCount = 1 + 2 * (int) (range / step);

			// make sure there is a state object for each record
			while (channels.size() < segment.getRecordCount())
				channels.add(new ChannelState(this));

			for (int index = 0; index < segment.getRecordCount(); index++) {
				DrawState channel = segment.getRecord(index);
				ChannelState state = channels.get(index);
				DataArray data = channel.getReading();

				// These fields are reset before the skip checks, so a skipped record stays invalid
				// with unit weights.
				state.valid = false;
				state.step = data.getStep();
				state.start = data.getStart();
				state.noise = 1;
				state.noiseWeight = 1;
				state.amplitudeWeight = 1;
				state.gain = 1;

				if (state.levels == null)
					state.levels = new float[levelCount];

				// Reallocated when range changed between calls, because the level count follows
				// range.
				if (state.levels.length != levelCount)
					state.levels = new float[levelCount];

				// Records with ten or fewer samples, or disabled records, keep valid false and get
				// no new interpolator data.
				if (data.getLength() <= 10)
					continue;
				if (!channel.isEnabled())
					continue;

				state.valid = true;

				if (scratch.length != data.getLength())
					scratch = new float[data.getLength()];

				data.copyTo(scratch);
				// Noise is scaled by 100 before weighting: with ratio 0.03 and noise 0.97 the
				// weight is 100/1.0 = 100.
				state.noise = 100 * smoother.measure(scratch, halfWidth);
				state.noiseWeight = 100 / ((float) m + state.noise);

				if (flag) {
					float value = channel.getValues().getFloat(cutoffIndex);
					// A column value of 0.1 gives 1/0.0101, about 99; the small constant keeps the
					// weight finite (10000) when the value is 0.
					state.amplitudeWeight = 1 / (0.0001f + value * value);
					state.gain *= state.amplitudeWeight;
				}

				// Gain is the product of the enabled weights; with both options off it stays 1.
				if (smooth)
					state.gain *= state.noiseWeight;

				// correct the spectrum amplitudes and build a
				// waveform-interpolater
				for (int shift = 0; shift < scratch.length; shift++)
					scratch[shift] *= state.gain;

				state.interpolator.set(scratch, state.start, state.step);

				for (int level = 0; level < levelCount; level++) {
					// Level 0 samples -range and the last level samples +range; with range 300 and
					// step 4 that is -300 up to 300.
					float wavelength = -range + level * step;
					state.levels[level] = state.interpolator.valueAt(wavelength);
				}
			}
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	/** Averages nearby spectral records within the segment. */
	protected void averageNeighbors(DataSet segment) {
		try {
			// A stored size of 3 to 21 is halved to a half width of 1 to 10; 7 gives 3, a window
			// of seven records including the record itself.
			int windowSize = Prefs.get(strings[9], 3);
			windowSize /= 2;
			windowSize = Math.min(10, windowSize);
			windowSize = Math.max(1, windowSize);

			float[] average = new float[10];

			// for each channel, get the cross correlation of the other channels
			for (int index = 0; index < segment.getRecordCount(); index++) {
				ChannelState mainState = channels.get(index);
				DrawState mainRecord = segment.getRecord(index);
				DataArray mainData = mainRecord.getReading();

				// The target record needs a ready interpolator and more than ten samples;
				// otherwise its samples are left unchanged.
				if (!mainState.interpolator.isReady())
					continue;
				if (mainData.getLength() <= 10)
					continue;
				if (average.length != mainData.getLength())
					average = new float[mainData.getLength()];
				for (int i = 0; i < average.length; i++)
					average[i] = 0;

				// Each neighbour is resampled on the target record's own start and step, plus any
				// alignment shift, so all sums line up index by index.
				float initialLambda = mainData.getStart();
				float lambdaStep = mainData.getStep();
				int sourceCount = 0;

				// for each neighbor, correlate and add to the average
				for (int index2 = index - windowSize; index2 <= index
						+ windowSize; index2++) {
					// At segment edges the window is cut off, so record 0 with half width 1
					// averages only records 0 and 1.
					if (index2 < 0 || index2 >= segment.getRecordCount())
						continue;

					ChannelState sourceState = channels.get(index2);

					if (!sourceState.valid)
						continue;
					if (!sourceState.interpolator.isReady())
						continue;

					// The target record counts as one of its own sources when it is valid.
					sourceCount++;
					float shift = 0;
					if (alignEnabled)
						shift = correlate(mainState, sourceState);

					float wavelength = initialLambda;
					for (int i = 0; i < average.length; i++) {
						float localCutoff = sourceState.interpolator.valueAt(wavelength
								+ shift);
						average[i] += localCutoff;
						wavelength += lambdaStep;
					}
				}

				// compute the mean of the neighbor values
				if (sourceCount >= 2) {
					float multiplier = 1.0f / sourceCount;
					for (int i = 0; i < average.length; i++) {
						average[i] *= multiplier;
					}
					mainData.setSamples(average, average.length);
				}
			}
		} catch (Exception t) {
			ErrorLogger.log(t);
		}
	}

	protected void setInput(DataSet source) throws Exception {
		try {
			input = source;

			Prefs.get(strings[9], 3);
			// Settings are cached once per call, so range and maxShift stay fixed across all
			// segments of this input.
			alignEnabled = Prefs.get(strings[5], false);
			range = (float) Prefs.get(strings[7], 300.0);
			maxShift = (float) Prefs.get(strings[10], 50.0);

			ItemGroup segments = new ItemGroup();
			segments.setSource(input);
			segments.group(strings[12], strings[11]);

			for (int segmentIndex = 0; segmentIndex < segments.items.size(); segmentIndex++) {
				ListItem segmentItem = segments.items.get(segmentIndex);
				DataSet segment = segmentItem.dataSet;
				// Sorting fixes record order within the segment, and the neighbour window follows
				// that order.
				segment.sortBy(0, strings[12],
						strings[8], strings[12], strings[6]);

				// Segments with fewer than five records are passed through unchanged.
				if (segment.getRecordCount() < 5)
					continue;

				computeSpectra(segment);
				averageNeighbors(segment);
			}
		} catch (Exception t) {
			ErrorLogger.log(t);
			// A failure marks the plugin invalid and keeps the exception message for display.
			valid = false;
			errorMessage = t.getMessage();
		}
		if (AppContext4.running)
			ChannelState.flag++;
	}

	/** Returns the number of input data sets. */
	public int getOutputCount() {
		// There is always exactly one output.
		return 1;
	}

	public boolean hasOutput(int index) throws Exception {
		try {
			if (index != 0)
				return false;

			// Index 0 exists only after setInput has stored a data set.
			return input != null;
		} catch (Exception t) {
			throw t;
		}
	}

	public String getLabel(int index) throws Exception {
		try {
			// Index 0 has its own label; every other index shares a second one.
			if (index == 0)
				return strings[22];
			else
				return strings[21];
		} catch (Exception t) {
			throw t;
		}
	}

	/** Returns the output data set associated with the specified index. */
	@Override
	public DataSet getOutput(int index) throws Exception {
		try {
			// Output 0 is the data set passed to setInput; other indices give null.
			if (index == 0)
				return input;
			else
				return null;
		} catch (Exception t) {
			throw t;
		}
	}

	// string table, decoded once when the class is loaded
	private static final String[] strings;
	static {
		// Holds all 38 strings the class indexes, from 0 to 37.
		String[] s = new String[38];
		int i = 0;
		// State -1 falls to the default case, which fills s[0]; each case then fills index i,
		// advancing state and i by one, and case 36 fills s[37] and leaves the loop through the
		// trailing break.
		int state = -1;
		String key = "";
		char[] cypher;
		while (true) {
			String str = key;
			cypher = str.toCharArray();
			int j = 0;
			// Each character is XORed with one of five fixed numbers, chosen by its position
			// modulo 5.
			while (j < cypher.length) {
				int number;
				switch (j % 5) {
				case 0:
					number = 44;
					break;
				case 1:
					number = 61;
					break;
				case 2:
					number = 73;
					break;
				case 3:
					number = 32;
					break;
				default:
					number = 93;
					break;
				}
				cypher[j] = (char) (cypher[j] ^ number);
				j++;
			}
			key = new String(cypher);
			// Interning makes equal entries share a single String instance.
			key = key.intern();
			switch (state) {
			case 0:
				s[i] = key;
				state = 1;
				key = "";
				i = 2;
				continue;
			case 1:
				s[i] = key;
				state = 2;
				key = "";
				i = 3;
				continue;
			case 2:
				s[i] = key;
				state = 3;
				key = "";
				i = 4;
				continue;
			case 3:
				s[i] = key;
				state = 4;
				key = "";
				i = 5;
				continue;
			case 4:
				s[i] = key;
				state = 5;
				key = "";
				i = 6;
				continue;
			case 5:
				s[i] = key;
				state = 6;
				key = "";
				i = 7;
				continue;
			case 6:
				s[i] = key;
				state = 7;
				key = "";
				i = 8;
				continue;
			case 7:
				s[i] = key;
				state = 8;
				key = "";
				i = 9;
				continue;
			case 8:
				s[i] = key;
				state = 9;
				key = "";
				i = 10;
				continue;
			case 9:
				s[i] = key;
				state = 10;
				key = "";
				i = 11;
				continue;
			case 10:
				s[i] = key;
				state = 11;
				key = "";
				i = 12;
				continue;
			case 11:
				s[i] = key;
				state = 12;
				key = "";
				i = 13;
				continue;
			case 12:
				s[i] = key;
				state = 13;
				key = "";
				i = 14;
				continue;
			case 13:
				s[i] = key;
				state = 14;
				key = "";
				i = 15;
				continue;
			case 14:
				s[i] = key;
				state = 15;
				key = "";
				i = 16;
				continue;
			case 15:
				s[i] = key;
				state = 16;
				key = "";
				i = 17;
				continue;
			case 16:
				s[i] = key;
				state = 17;
				key = "";
				i = 18;
				continue;
			case 17:
				s[i] = key;
				state = 18;
				key = "";
				i = 19;
				continue;
			case 18:
				s[i] = key;
				state = 19;
				key = "";
				i = 20;
				continue;
			case 19:
				s[i] = key;
				state = 20;
				key = "";
				i = 21;
				continue;
			case 20:
				s[i] = key;
				state = 21;
				key = "";
				i = 22;
				continue;
			case 21:
				s[i] = key;
				state = 22;
				key = "";
				i = 23;
				continue;
			case 22:
				s[i] = key;
				state = 23;
				key = "";
				i = 24;
				continue;
			case 23:
				s[i] = key;
				state = 24;
				key = "";
				i = 25;
				continue;
			case 24:
				s[i] = key;
				state = 25;
				key = "";
				i = 26;
				continue;
			case 25:
				s[i] = key;
				state = 26;
				key = "";
				i = 27;
				continue;
			case 26:
				s[i] = key;
				state = 27;
				key = "";
				i = 28;
				continue;
			case 27:
				s[i] = key;
				state = 28;
				key = "";
				i = 29;
				continue;
			case 28:
				s[i] = key;
				state = 29;
				key = "";
				i = 30;
				continue;
			case 29:
				s[i] = key;
				state = 30;
				key = "";
				i = 31;
				continue;
			case 30:
				s[i] = key;
				state = 31;
				key = "";
				i = 32;
				continue;
			case 31:
				s[i] = key;
				state = 32;
				key = "";
				i = 33;
				continue;
			case 32:
				s[i] = key;
				state = 33;
				key = "";
				i = 34;
				continue;
			case 33:
				s[i] = key;
				state = 34;
				key = "";
				i = 35;
				continue;
			case 34:
				s[i] = key;
				state = 35;
				key = "";
				i = 36;
				continue;
			case 35:
				s[i] = key;
				state = 36;
				key = "";
				i = 37;
				continue;
			case 36:
				s[i] = key;
				break;

			default:
				s[i] = key;
				state = 0;
				key = "";
				i = 1;
				continue;
			}
			break;
		}
		// preference keys, header columns and the size label format, which must differ (their encoded text was lost):
		// the segments are the receiver lines, the receivers of one y, sorted along them by x
		s[5] = "alignSpectra";
		s[6] = "y";
		s[7] = "alignRange";
		s[8] = "x";
		s[9] = "alignWindow";
		s[10] = "alignShift";
		s[11] = "y";
		s[12] = "receiver";
		s[15] = "alignSmooth";
		s[16] = "alignNormalize";
		s[17] = "alignRatio";
		s[18] = "alignCount";
		// These two entries name the column that computeSpectra looks up after normalizing.
		s[19] = Normalizer.NAME;
		s[20] = Normalizer.GROUP;
		s[26] = "%d (%d)";
		strings = s;
	}
}

/*
 * Generates synthetic traces for the records of an input DataSet from ten numeric parameters that
 * a settings panel edits and a preference store keeps. createPanel builds the text fields once,
 * binds each one to a preference key and calls refresh, which clamps every field and writes the
 * values back to preferences. Pressing Enter in a field repeats that refresh and fires an event.
 * setInput stores the data, refreshes, reloads the ten values from preferences, and then walks the
 * records. For each record it writes source and receiver z values from a sine of their y
 * coordinates and sums four decaying cosine pulses into a sample array. The data set, changed in
 * place, is the single output at index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel2 extends AbstractOptimizer implements ActionListener {
   /**
    * Set by setInput and returned as output 0; it stays null until data arrives, which is what
    * hasOutput reports.
    */
   protected DataSet currentData = null;
   protected DataSet defaultData = new DataSet();
   /**
    * Built lazily by createPanel; refresh does nothing while it is null, so no field is read
    * before the fields exist.
    */
   protected BoxPanel mainPanel = null;
   protected JTextField startFrequencyField;
   protected JTextField endFrequencyField;
   protected JTextField midFrequencyField;
   protected JTextField lowCutoffField;
   protected JTextField highCutoffField;
   protected JTextField lowSpanField;
   protected JTextField highSpanField;
   protected JTextField peakSpanField;
   protected JTextField maxLimitField;
   protected JTextField minLimitField;
   /**
    * Working copies of the ten parameters: refresh fills them from the fields, and setInput
    * overwrites them from preferences before generating samples.
    */
   protected double startFrequency;
   protected double endFrequency;
   protected double midFrequency;
   protected double lowCutoff;
   protected double highCutoff;
   protected double lowSpan;
   protected double highSpan;
   protected double peakSpan;
   protected double maxLimit;
   protected double minLimit;
   /**
    * Indices 4 to 13 are the preference keys shared by refresh, createPanel and setInput; other
    * indices supply the title, description, category, name, initial field text, row captions,
    * event name and output labels.
    */
   private static final String[] labels;

   static {
      String[] texts = new String[37];
      texts[0] = decode("");
      texts[1] = decode("");
      texts[2] = decode("");
      texts[3] = decode("");
      texts[4] = decode("");
      texts[5] = decode("");
      texts[6] = decode("");
      texts[7] = decode("");
      texts[8] = decode("");
      texts[9] = decode("");
      texts[10] = decode("");
      texts[11] = decode("");
      texts[12] = decode("");
      texts[13] = decode("");
      texts[14] = decode("");
      texts[15] = decode("");
      texts[16] = decode("");
      texts[17] = decode("");
      texts[18] = decode("");
      texts[19] = decode("");
      texts[20] = decode("");
      texts[21] = decode("");
      texts[22] = decode("");
      texts[23] = decode("");
      texts[24] = decode("");
      texts[25] = decode("");
      texts[26] = decode("");
      texts[27] = decode("");
      texts[28] = decode("");
      texts[29] = decode("");
      texts[30] = decode("");
      texts[31] = decode("");
      texts[32] = decode("");
      texts[33] = decode("");
      texts[34] = decode("");
      texts[35] = decode("");
      texts[36] = decode("");
      // preference keys, which must differ (their encoded text was lost)
      texts[4] = "lowCutoff";
      texts[5] = "highCutoff";
      texts[6] = "lowSpan";
      texts[7] = "endFrequency";
      texts[8] = "startFrequency";
      texts[9] = "maxLimit";
      texts[10] = "midFrequency";
      texts[11] = "highSpan";
      texts[12] = "peakSpan";
      texts[13] = "minLimit";
      // Assigned after every decode call, so these fixed keys are what the array holds at indices
      // 4 to 13.
      labels = texts;
   }

   /**
    * Returns an interned string of the same length as the input, built by changing a char array in
    * place; running it twice gives back the input because XOR undoes itself.
    */
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int index = 0;

      // each character is XORed with a five-step repeating key
      while (index < length) {
         int key;
         switch(index % 5) {
         case 0:
            key = 9;
            break;
         case 1:
            key = 21;
            break;
         case 2:
            key = 59;
            break;
         case 3:
            key = 10;
            break;
         default:
            key = 88;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }

   /**
    * Sets the descriptive fields from labels and starts the step inactive and non-interactive;
    * failures are logged, not thrown.
    */
   public ParameterPanel2() {
      try {
         this.title = labels[1];
         this.description = labels[2];
         this.category = labels[0];
         this.interactive = false;
         this.active = false;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public String getName() {
      return labels[3];
   }

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public double getScore() {
      return 0.0D;
   }

   @Override
   public DataSet getModel() {
      return null;
   }

   /**
    * Reads the fields in dependency order, because several bounds are offsets from a value read
    * just before: end follows start, highCutoff follows midFrequency, highSpan follows highCutoff
    * and peakSpan follows highSpan. Each value is stored under its preference key.
    */
   @Override
   public void refresh() {
      try {
         if (this.mainPanel == null) {
            return;
         } else {
            this.startFrequency = UiUtils.clampDoubleField(this.startFrequencyField, 100.0D, 10.0D, 500.0D);
            // The three numbers passed track startFrequency; with start at 100 they are 200, 110
            // and 1100.
            this.endFrequency = UiUtils.clampDoubleField(this.endFrequencyField, this.startFrequency + 100.0D, this.startFrequency + 10.0D, this.startFrequency + 1000.0D);
            Prefs.put(labels[8], this.startFrequency);
            Prefs.put(labels[7], this.endFrequency);
            this.midFrequency = UiUtils.clampDoubleField(this.midFrequencyField, 3000.0D, 1000.0D, 5000.0D);
            Prefs.put(labels[10], this.midFrequency);
            // With midFrequency 3000 the numbers passed are 5000, 3500 and 8000; the loss methods
            // need highCutoff at least as large as midFrequency for a real square root.
            this.highCutoff = UiUtils.clampDoubleField(this.highCutoffField, this.midFrequency + 2000.0D, this.midFrequency + 500.0D, this.midFrequency + 5000.0D);
            this.lowCutoff = UiUtils.clampDoubleField(this.lowCutoffField, 200.0D, 100.0D, 3000.0D);
            Prefs.put(labels[5], this.highCutoff);
            Prefs.put(labels[4], this.lowCutoff);
            this.highSpan = UiUtils.clampDoubleField(this.highSpanField, this.highCutoff + 2000.0D, this.highCutoff + 500.0D, this.highCutoff + 5000.0D);
            this.lowSpan = UiUtils.clampDoubleField(this.lowSpanField, 200.0D, 100.0D, 3000.0D);
            Prefs.put(labels[11], this.highSpan);
            Prefs.put(labels[6], this.lowSpan);
            this.peakSpan = UiUtils.clampDoubleField(this.peakSpanField, this.highSpan + 2000.0D, this.highSpan + 500.0D, this.highSpan + 5000.0D);
            Prefs.put(labels[12], this.peakSpan);
            this.minLimit = UiUtils.clampDoubleField(this.minLimitField, 1000.0D, 300.0D, 2000.0D);
            this.maxLimit = UiUtils.clampDoubleField(this.maxLimitField, 3000.0D, 2000.0D, 5000.0D);
            Prefs.put(labels[13], this.minLimit);
            Prefs.put(labels[9], this.maxLimit);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public boolean hasSettingsPanel() {
      return true;
   }

   @Override
   public JComponent createPanel() throws Exception {
      try {
         if (this.mainPanel == null) {
            this.mainPanel = BoxPanel.create(3, (String)null);
            this.startFrequencyField = new JTextField(labels[23]);
            this.endFrequencyField = new JTextField(labels[31]);
            this.midFrequencyField = new JTextField(labels[22]);
            this.lowCutoffField = new JTextField(labels[25]);
            this.highCutoffField = new JTextField(labels[27]);
            this.lowSpanField = new JTextField(labels[25]);
            this.highSpanField = new JTextField(labels[27]);
            this.peakSpanField = new JTextField(labels[27]);
            this.maxLimitField = new JTextField(labels[27]);
            this.minLimitField = new JTextField(labels[27]);
            // Every field reports Enter to actionPerformed, which rereads all fields and fires a
            // change event.
            this.startFrequencyField.addActionListener(this);
            this.endFrequencyField.addActionListener(this);
            this.midFrequencyField.addActionListener(this);
            this.lowCutoffField.addActionListener(this);
            this.highCutoffField.addActionListener(this);
            this.lowSpanField.addActionListener(this);
            this.highSpanField.addActionListener(this);
            this.peakSpanField.addActionListener(this);
            this.maxLimitField.addActionListener(this);
            this.minLimitField.addActionListener(this);
            // Each field is bound to the same key that refresh writes and setInput reads; the
            // numbers are the fallbacks used when nothing is stored yet.
            Prefs.bind(this.startFrequencyField, labels[8], 100.0D);
            Prefs.bind(this.endFrequencyField, labels[7], 400.0D);
            Prefs.bind(this.maxLimitField, labels[9], 3000.0D);
            Prefs.bind(this.minLimitField, labels[13], 1500.0D);
            Prefs.bind(this.midFrequencyField, labels[10], 3000.0D);
            Prefs.bind(this.highCutoffField, labels[5], 5000.0D);
            Prefs.bind(this.lowCutoffField, labels[4], 500.0D);
            Prefs.bind(this.highSpanField, labels[11], 7000.0D);
            Prefs.bind(this.lowSpanField, labels[6], 500.0D);
            Prefs.bind(this.peakSpanField, labels[12], 10000.0D);
            // Ten caption and field pairs fill consecutive grid rows, with row incremented after
            // each placement.
            GridPanel grid = this.mainPanel.addGrid(3, 0);
            int row = 0;
            grid.placeRow2(row++, new JLabel(labels[20]), this.startFrequencyField);
            grid.placeRow2(row++, new JLabel(labels[19]), this.endFrequencyField);
            grid.placeRow2(row++, new JLabel(labels[33]), this.midFrequencyField);
            grid.placeRow2(row++, new JLabel(labels[32]), this.lowCutoffField);
            grid.placeRow2(row++, new JLabel(labels[29]), this.highCutoffField);
            grid.placeRow2(row++, new JLabel(labels[28]), this.lowSpanField);
            grid.placeRow2(row++, new JLabel(labels[24]), this.highSpanField);
            grid.placeRow2(row++, new JLabel(labels[21]), this.peakSpanField);
            grid.placeRow2(row++, new JLabel(labels[30]), this.maxLimitField);
            grid.placeRow2(row++, new JLabel(labels[26]), this.minLimitField);
            this.mainPanel.addGap(10);
            // Runs once the fields exist, so the working values and the preferences match the
            // bound text right away.
            this.refresh();
         }

         return this.mainPanel;
      } catch (Exception e) {
         ErrorLogger.log(e);
         throw e;
      }
   }

   /**
    * Writes one generated trace per record, along with the adjusted z values, back into the same
    * data set; a failure during generation marks the step invalid with the exception message
    * instead of propagating.
    */
   protected void setInput(DataSet data) throws Exception {
      int state = RuntimeFlags.level;

      try {
         this.currentData = data;
         // refresh saves any edited field values first, so the Prefs.get calls below see them;
         // without a panel the stored or default values are used.
         this.refresh();
         this.startFrequency = Prefs.get(labels[8], 100.0D);
         this.endFrequency = Prefs.get(labels[7], 400.0D);
         this.maxLimit = Prefs.get(labels[9], 3000.0D);
         this.minLimit = Prefs.get(labels[13], 1500.0D);
         this.midFrequency = Prefs.get(labels[10], 3000.0D);
         this.highCutoff = Prefs.get(labels[5], 5000.0D);
         this.lowCutoff = Prefs.get(labels[4], 500.0D);
         this.highSpan = Prefs.get(labels[11], 7000.0D);
         this.lowSpan = Prefs.get(labels[6], 500.0D);
         this.peakSpan = Prefs.get(labels[12], 10000.0D);
         // The sample step is fixed and maxLimit sets the trace length: 3000 with step 4 gives
         // (int)(0.5 + 750) = 750 samples.
         double interval = 4.0D;
         float[] samples = new float[(int)(0.5D + this.maxLimit / interval)];
         // Column indices are looked up once by group and axis name and then reused for each
         // record.
         int firstXColumn = data.getSchema().getColumnIndex("source", "x");
         int firstYColumn = data.getSchema().getColumnIndex("source", "y");
         int firstZColumn = data.getSchema().getColumnIndex("source", "z");
         int secondXColumn = data.getSchema().getColumnIndex("receiver", "x");
         int secondYColumn = data.getSchema().getColumnIndex("receiver", "y");
         int secondZColumn = data.getSchema().getColumnIndex("receiver", "z");
         int row = 0;

         while(row < data.getRecordCount()) {
            DrawState channel = data.getRecord(row);
            // The shared array is cleared before each record because applyDecay adds into it;
            // without this, values left over from one trace would carry into the next.
            int sample = 0;

            while(sample < samples.length) {
               samples[sample] = 0.0F;
               ++sample;
               if (state != 0) {
                  break;
               }
            }

            double firstX = channel.getValues().getDouble(firstXColumn);
            double firstY = channel.getValues().getDouble(firstYColumn);
            double secondX = channel.getValues().getDouble(secondXColumn);
            double secondY = channel.getValues().getDouble(secondYColumn);
            double deltaX = secondX - firstX;
            double deltaY = secondY - firstY;
            // Only the horizontal offset counts here; the z columns are outputs of this loop, not
            // inputs.
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            double firstLevel = this.sinusoidalValue(firstX, firstY);
            double secondLevel = this.sinusoidalValue(secondX, secondY);
            // Both z columns are overwritten with 5000 plus the level, for example 5250 for a
            // level of 250.
            channel.getValues().setDouble(firstZColumn, 5000.0D + firstLevel);
            channel.getValues().setDouble(secondZColumn, 5000.0D + secondLevel);
            // Four pulses of amplitude 100 are summed. The first is a direct pulse at 1000 times
            // distance over midFrequency. The other three add loss terms for both endpoints to the
            // distance over highCutoff, highSpan and peakSpan. With distance 1500 and midFrequency
            // 3000 the first pulse sits at time 500, which is sample 125 with step 4.
            this.applyDecay(samples, (float)interval, (float)(1000.0D * distance / this.midFrequency), 100.0F);
            this.applyDecay(samples, (float)interval, (float)(this.computeFirstLoss(firstLevel) + this.computeFirstLoss(secondLevel) + 1000.0D * distance / this.highCutoff), 100.0F);
            this.applyDecay(samples, (float)interval, (float)(this.computeSecondLoss(firstLevel) + this.computeSecondLoss(secondLevel) + 1000.0D * distance / this.highSpan), 100.0F);
            this.applyDecay(samples, (float)interval, (float)(this.computeThirdLoss(firstLevel) + this.computeThirdLoss(secondLevel) + 1000.0D * distance / this.peakSpan), 100.0F);
            // Start 0 and step 4 describe the sample axis for the array just stored.
            channel.getReading().setSamples(samples, samples.length);
            channel.getReading().setStart(0.0F);
            channel.getReading().setStep((float)interval);
            ++row;
            if (state != 0) {
               break;
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
         this.valid = false;
         this.errorMessage = e.getMessage();
      }

      try {
         if (AppContext4.toggled) {
            ++state;
            RuntimeFlags.level = state;
         }

      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * For each sample, adds amplitude times cos(lag/0.007) times exp(-lag/0.012), where lag is the
    * absolute gap between the sample time and the pulse time, scaled by 0.001. The pulse is
    * therefore symmetric about its time. With time 100 and interval 4, index 25 has lag 0 and gets
    * the full amplitude, while index 0 has lag 0.1 and an exp factor near 0.00024.
    */
   protected void applyDecay(float[] samples, float interval, float time, float amplitude) {
      int state = RuntimeFlags.level;

      try {
         int index = 0;

         do {
            if (index >= samples.length) {
               return;
            }

            float lag = (float)Math.abs(0.001D * (time - index * interval));
            float value = amplitude * (float)(Math.cos(lag / 0.007F) * Math.exp(0.0D - lag / 0.012F));
            samples[index] += value;
            ++index;
         } while(state == 0);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   /**
    * Ignores x and oscillates between startFrequency and endFrequency with a period of 2500 in y.
    * With start 100 and end 400 the middle is 250 and the amplitude 150, so y = 625 gives 250 +
    * 150·sin(π/2) = 400, and y = 0 gives 250.
    */
   protected double sinusoidalValue(double x, double y) {
      try {
         double period = 2500.0D;
         double amplitude = 0.5D * (this.endFrequency - this.startFrequency);
         double middle = 0.5D * (this.endFrequency + this.startFrequency);
         return middle + amplitude * Math.sin(6.283185307179586D * y / period);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
      return 400.0D;
   }

   /**
    * Scales by 1000 the sum of value over midFrequency and the ratios lowCutoff/highCutoff and
    * lowSpan/highSpan; with 500/5000 and 500/7000 those two ratios add about 0.1 and 0.0714.
    */
   protected double computeTotalLoss(double value) {
      try {
         return 1000.0D * (value / this.midFrequency + this.lowCutoff / this.highCutoff + this.lowSpan / this.highSpan);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
      return 0.0D;
   }

   /**
    * Computes 1000 times value times sqrt(highCutoff² − midFrequency²)/(highCutoff·midFrequency).
    * With 3000 and 5000 the root is 4000, so a value of 250 gives about 66.7. If highCutoff is
    * below midFrequency, Math.sqrt returns NaN rather than throwing, so the fallback of 20 is not
    * used.
    */
   protected double computeFirstLoss(double value) {
      try {
         return 1000.0D * value * Math.sqrt(this.highCutoff * this.highCutoff - this.midFrequency * this.midFrequency) / (this.highCutoff * this.midFrequency);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
      return 20.0D;
   }

   /**
    * Adds a second term of the same form for lowCutoff between highCutoff and highSpan, so
    * highSpan must be at least midFrequency and highCutoff for both roots to be real.
    */
   protected double computeSecondLoss(double value) {
      try {
         return 1000.0D * value * Math.sqrt(this.highSpan * this.highSpan - this.midFrequency * this.midFrequency) / (this.highSpan * this.midFrequency) + 1000.0D * this.lowCutoff * Math.sqrt(this.highSpan * this.highSpan - this.highCutoff * this.highCutoff) / (this.highSpan * this.highCutoff);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
      return 20.0D;
   }

   /**
    * Extends the pattern with a third term for lowSpan, each root comparing peakSpan in turn with
    * midFrequency, highCutoff and highSpan.
    */
   protected double computeThirdLoss(double value) {
      try {
         return 1000.0D * value * Math.sqrt(this.peakSpan * this.peakSpan - this.midFrequency * this.midFrequency) / (this.peakSpan * this.midFrequency) + 1000.0D * this.lowCutoff * Math.sqrt(this.peakSpan * this.peakSpan - this.highCutoff * this.highCutoff) / (this.peakSpan * this.highCutoff) + 1000.0D * this.lowSpan * Math.sqrt(this.peakSpan * this.peakSpan - this.highSpan * this.highSpan) / (this.peakSpan * this.highSpan);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
      return 20.0D;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         this.refresh();
         this.fireEvent(this, labels[34]);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   public int getOutputCount() {
      return 1;
   }

   /**
    * True only for index 0 once setInput has stored a data set, even if generation then failed,
    * because the data is stored before any processing.
    */
   public boolean hasOutput(int index) throws Exception {
      try {
         if (index != 0) {
            return false;
         } else {
            try {
               return this.currentData != null;
            } catch (Exception e) {
               throw e;
            }
         }
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Index 0 gets its own label; any other index gets the fallback at labels[36].
    */
   public String getLabel(int index) throws Exception {
      try {
         if (index == 0) {
            return labels[35];
         }
      } catch (Exception e) {
         throw e;
      }

      return labels[36];
   }

   @Override
   public DataSet getOutput(int index) throws Exception {
      try {
         if (index == 0) {
            return this.currentData;
         } else {
            return null;
         }
      } catch (Exception e) {
         throw e;
      }
   }
}

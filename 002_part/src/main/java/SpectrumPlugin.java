/*
 * Runs as an optimizer plugin that passes the samples of every record in a data set through a
 * Smoother and offers that same data set as its only output. A settings panel, built once on
 * demand, holds two sliders. refresh saves the slider values to Prefs, and setInput reads its
 * parameters back from Prefs rather than from the sliders. Slider changes therefore reach the
 * processing only after refresh has stored them. Label texts come from a masked string table
 * decoded at class load, and two of its entries serve as preference keys.
 */
import javax.swing.JComponent;

public class SpectrumPlugin extends AbstractOptimizer implements Clearable
    {
        /**
         * One Smoother is reused for every record.
         */
        protected Smoother smoother = new Smoother();
        protected DataSet input = null;
        /**
         * A scratch buffer is shared across records and reallocated when a record's length
         * differs.
         */
        protected float[] buffer = null;
        protected BoxPanel panel;
        protected SliderControl gainSlider;
        protected SliderControl frequencySlider;

        public SpectrumPlugin()
            {
            try
                {
                title = labels[4];
                category = labels[5];
                toolTip = labels[6];
                enabled = true;
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);
                }
            }

        @Override
        public String getDescription()
            {
            return labels[11];
            }

        /**
         * Saves the slider values, then notifies this plugin's listeners through fireEvent with
         * the labels[7] tag.
         */
        public void refresh(Object sender)
            {
            try
                {
                refresh();
                fireEvent(this, labels[7]);
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);
                }
            }

        @Override
        public void refresh()
            {
            try
                {
                // The sliders exist only after createPanel, so until then nothing is saved.
                if (panel == null)
                    {
                    return;
                    }

                // The labels[2] value later becomes cutoff in setInput, scaled by 0.01, and the
                // labels[3] value becomes freq.
                Prefs.put(labels[2], frequencySlider.getValue());
                Prefs.put(labels[3], gainSlider.getValue());
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);
                }
            }

        @Override
        public boolean hasSettingsPanel()
            {
            return true;
            }

        @Override
        public JComponent createPanel() throws Exception
            {
            try
                {
                // The panel is built on the first call only; later calls return the same instance.
                if (panel == null)
                    {
                    panel = new BoxPanel(Orientation.Vertical, 0, null);

                    // Each slider starts at the value refresh last stored under its key, or at the
                    // given default.
                    double freq = Prefs.get(labels[3], 200.0);
                    gainSlider = new SliderControl(this, null, labels[1], 0, freq, 12.0, 2000.0);
                    gainSlider.setLabelVisible(false);

                    LayoutUtils.configure(gainSlider, -1, null, true);

                    double cutoff = Prefs.get(labels[2], 10.0);
                    frequencySlider = new SliderControl(this, null, labels[0], 0, cutoff, 0.0, 100.0);
                    frequencySlider.setLabelVisible(false);

                    LayoutUtils.configure(frequencySlider, -1, null, true);

                    panel.addComponent(gainSlider, 0);
                    panel.addComponent(frequencySlider, 0);
                    panel.addGap(10);
                    }

                return panel;
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);

                // The error is logged and also rethrown, so the caller sees the failure.
                throw error;
                }
            }

        protected void setInput(DataSet dataSet) throws Exception
            {
            // A non-zero value limits processing to the first record.
            int optimize = Config2.breakLoops;
            
            try
                {
                input = dataSet;

                double freq = Prefs.get(labels[3], 200.0);

                // The stored value is cast to float, then scaled: a stored 50 gives a cutoff of
                // 0.5.
                double cutoff = 0.01 * (float)Prefs.get(labels[2], 1.0);

                // A freq magnitude below 4 marks the plugin invalid with labels[8] and skips all
                // processing. input is already set at this point, so hasOutput still reports an
                // output.
                if (Math.abs(freq) < 4)
                    {
                    valid = false;
                    errorMessage = labels[8];
                    return;
                    }

                for (int index = 0; index < dataSet.getRecordCount(); index++)
                    {
                    DrawState record = dataSet.getRecord(index);

                    // Records without data are skipped and left unchanged.
                    if (record.hasData())
                        {
                        DataArray dataArray = record.getReading();

                        try
                            {
                            // The buffer is allocated on the first record with data. It is
                            // replaced whenever a later record's length differs, for example 1024
                            // samples followed by 2048.
                            if (buffer == null)
                                buffer = new float[dataArray.getLength()];
                            }
                        catch (Exception error)
                            {
                            throw error;
                            }

                        try
                            {
                            if (buffer.length != dataArray.getLength())
                                {
                                buffer = new float[dataArray.getLength()];
                                }
                            }
                        catch (Exception error)
                            {
                            throw error;
                            }

                        dataArray.copyTo(buffer);

                        // Converts freq into a sample count using the record's step: freq 200 with
                        // step 0.5 gives 400.
                        int idx = (int)(freq / dataArray.getStep());
                        smoother.apply(buffer, cutoff, idx);
                        // The smoothed buffer is written back into the record's reading.
                        dataArray.setSamples(buffer, buffer.length);
                        }

                    if (optimize != 0)
                        break;
                    }
                }
            catch (Exception error)
                {
                // Records processed before the failure keep their new samples. The plugin is
                // marked invalid with the exception's message.
                ErrorLogger.log(error);

                valid = false;
                errorMessage = error.getMessage();
                }
            }

        public int getOutputCount()
            {
            return 1;
            }

        /**
         * Only output 0 exists, and it exists only once setInput has stored a data set.
         */
        public boolean hasOutput(int index) throws Exception
            {
            try
                {
                if (index != 0)
                    {
                    return false;
                    }

                return input != null;
                }
            catch (Exception error)
                {
                throw error;
                }
            }

        public String getLabel(int index) throws Exception
            {
            try
                {
                if (index == 0)
                    {
                    return labels[9];
                    }
                }
            catch (Exception error)
                {
                throw error;
                }

            // Any index other than 0 gets the labels[10] text.
            return labels[10];
            }

        @Override
        public DataSet getOutput(int index) throws Exception
            {
            try
                {
                // The output is the same data set passed to setInput.
                if (index == 0) return input;

                return null;
                }
            catch (Exception error)
                {
                throw error;
                }
            }
        
        /**
         * This initializer must stay above the static block below, which overwrites entries 2 and
         * 3, because static initializers run in textual order.
         */
        private static final String[] labels = decode(new String[]{"", "", "", "", "", "", "", "", "", "", "", ""});

        // preference keys, which must differ (their encoded text was lost)
        static
            {
            labels[2] = "gainStabilization";
            labels[3] = "gainWindow";
            }

        // Reverses the XOR masking applied to the label strings
        private static String[] decode(String[] encoded)
            {
            String[] decoded = new String[encoded.length];

            for (int index = 0; index < encoded.length; index++)
                {
                char[] chars = encoded[index].toCharArray();

                for (int pos = 0; pos < chars.length; pos++)
                    {
                    int mask;

                    // The same five-position mask cycle as the other label table, with its own
                    // mask values.
                    switch (pos % 5)
                        {
                        case 0:
                            mask = 79;
                            break;
                        case 1:
                            mask = 67;
                            break;
                        case 2:
                            mask = 114;
                            break;
                        case 3:
                            mask = 67;
                            break;
                        default:
                            mask = 93;
                            break;
                        }

                    chars[pos] = (char)(chars[pos] ^ mask);
                    }

                // Interning makes equal decoded strings share one instance.
                decoded[index] = new String(chars).intern();
                }

            return decoded;
            }
    }

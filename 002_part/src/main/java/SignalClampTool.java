import javax.swing.JComponent;

/**
 * A tool that's used to restrict extreme values within the data.
 * 
 */
public class SignalClampTool extends AbstractOptimizer
	implements Clearable
{
	protected Smoother settings = new Smoother();
	protected DataSet series = null;
	protected float[] samples = null;
	protected BoxPanel panel;
	protected SliderControl slider;
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			// Each character is XORed with a mask that cycles through five values.
			while (index < chars.length)
			{
				int mask;
				switch (index % 5)
				{
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 13;
						break;
					case 2:
						mask = 106;
						break;
					case 3:
						mask = 57;
						break;
					default:
						mask = 96;
						break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			}
			decoded[n] = new String(chars).intern();
		}
		// the preference key, which must differ from other modules' keys (its encoded text was lost)
		decoded[0] = "clampThreshold";
		strings = decoded;
	}


	public SignalClampTool()
	{
		super();
		
		try
		{
			this.title = SignalClampTool.strings[6];
			this.category = SignalClampTool.strings[4];
			this.description = SignalClampTool.strings[5];
			this.configurable = true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public String getName()
	{
		return SignalClampTool.strings[3];
	}

	public void setThreshold(double threshold)
	{
		try
		{
			// Limit to reasonable values.
			threshold = Math.max(1.0, threshold);
			
			// Send the new settings to the datastore.
			Prefs.put(SignalClampTool.strings[0], threshold);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void refresh(Object settings)
	{
		try
		{
			// Save the settings to the datastore.
			this.refresh();
			
			// Notify listeners about the changed data.
			fireEvent(this, SignalClampTool.strings[7]);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void refresh()
	{
		try
		{
			if (this.panel == null) return;
			
			Prefs.put(SignalClampTool.strings[0], this.slider.getValue());
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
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
			if (this.panel == null)
			{
				// Build the settings UI.
				this.panel = new BoxPanel(Orientation.Vertical, 0, null);
				
				// Get the threshold setting as a multiple of the mean absolute value.
				double threshold = Prefs.get(SignalClampTool.strings[0], 3.0);
				
				this.slider = new SliderControl(this, null, SignalClampTool.strings[0], 0, threshold, 1.0, 10.0);
				this.slider.setLabelVisible(false);
				
				LayoutUtils.configure(this.slider, -1, null, true);
				this.panel.addComponent(this.slider, 0);
				this.panel.addGap(10);
			}
			
			return this.panel;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	protected void setInput(DataSet innerSeries) throws Exception
	{
		int passes = Config2.passCount;
		
		try
		{
			// Load the source series.
			this.series = innerSeries;
			
			// Read the clamp threshold setting.
			double threshold = Prefs.get(SignalClampTool.strings[0], 3.0);
			
			// Process each record in the series.
			for (int index = 0; index < innerSeries.getRecordCount(); index++)
			{
				// Get the data for this record.
				DrawState rec = innerSeries.getRecord(index);
				if (rec.hasData())
				{
					// Copy the record's values into an array of singles.
					DataArray array = rec.getReading();
					try
					{
						// Create an array of values for this channel.
						if (this.samples == null) 
						{
							this.samples = new float[array.getLength()];
						}
					}
					catch (Exception ex)
					{
						throw ex;
					}
					try
					{
						// Resize the array as necessary.
						if (this.samples.length != array.getLength())
						{
							this.samples = new float[array.getLength()];
						}
					}
					catch (Exception ex2)
					{
						throw ex2;
					}
					
					array.copyTo(this.samples);
					double mean = 0.0;
					for (int sampleIndex = 0; sampleIndex < this.samples.length; sampleIndex++)
					{
						mean += Math.abs(this.samples[sampleIndex]);
						
						if (passes != 0) break;
					}
					
					mean /= 0.01 + this.samples.length;
					double high = mean * threshold;
					double low = 0.0 - mean * threshold;
					
					for (int clampIndex = 0; clampIndex < this.samples.length; clampIndex++)
					{
						try 
						{
							if (this.samples[clampIndex] > (float)high)
							{
								this.samples[clampIndex] = (float)high;
							}
						}
						catch (Exception ex3)
						{
							throw ex3;
						}
						try
						{
							if (this.samples[clampIndex] < (float)low)
							{
								this.samples[clampIndex] = (float)low;
							}
						}
						catch (Exception ex4)
						{
							throw ex4;
						}
						
						if (passes != 0) break;
					}
					
					array.setSamples(this.samples, this.samples.length);
				}
				
				if (passes != 0) break;
			}
		}
		catch (Exception ex)
		{
			// Report the error and mark the run as failed.
			ErrorLogger.log(ex);
			valid = false;
			errorMessage = ex.getMessage();
		}
		
		try
		{
			if (AppContext4.countPasses) Config2.passCount++;
		}
		catch (Exception ex2)
		{
			throw ex2;
		}
	}

	public int getOutputCount()
	{
		return 1;
	}

	public boolean hasOutput(int index) throws Exception
	{
		try
		{
			// Only the processed series is available.
			if (index == 0)
			{
				return this.series != null;
			}
			
			return false;
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	public String getLabel(int index) throws Exception
	{
		try
		{
			if (index == 0) return SignalClampTool.strings[2];
		}
		catch (Exception ex)
		{
			throw ex;
		}
		
		return SignalClampTool.strings[1];
	}

	@Override
	public DataSet getOutput(int index) throws Exception
	{
		try
		{
			// Return the processed series.
			if (index == 0)
			{
				return this.series;
			}
		}
		catch (Exception ex)
		{
			throw ex;
		}
		
		return null;
	}
}

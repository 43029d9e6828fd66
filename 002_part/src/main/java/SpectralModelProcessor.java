/*
 * Turns each input record into a synthetic 400-sample trace built from its header values, then
 * passes the same data set on as its single output. Velocities and a datum offset come from a
 * settings panel, are clamped and are kept in Prefs by applyParameters. setInput pulls them into
 * Prefs again before modelling, so panel edits take effect on the next input. Each trace gets a
 * reflection wavelet at depth divided by the center velocity, plus a second wavelet at an
 * elevation-based time when that time comes first.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SpectralModelProcessor 
extends AbstractOptimizer
implements ActionListener
{
	protected DataSet inputData = null;
	protected BoxPanel panel = null;
		
	protected JTextField baseField, offsetField,
						 centerField, maxField;
		
	public SpectralModelProcessor()
	{
		try 			
		{
			title = strings[11];

			description = toolTip = strings[12];
			enabled = true;
			interactive = false;
			isSource = false;
		}
		catch(Exception ex) { ErrorLogger.log(ex); }
	}
	
	@Override
	public String getName() { return(strings[10]); }
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		try { applyParameters(true); }
		catch(Exception ex) { ErrorLogger.log(ex); }
	}	
	
	@Override
	public void refresh()
	{
		try { applyParameters(false); }
		catch(Exception ex) { ErrorLogger.log(ex); }		
	}
	
	/**
	 * Does nothing until createPanel has built the fields; the event fires only on user edits
	 * (saveChanges true), while refresh and setInput write silently.
	 */
	public void applyParameters(boolean saveChanges)
	{
		try
		{			
			if(panel == null) return;
		
			Prefs.put(strings[1], UiUtils.clampDoubleField(offsetField, 50, -9000, 9000));
			Prefs.put(strings[3], UiUtils.clampDoubleField(centerField, 2500, 600, 9000));
			Prefs.put(strings[0], UiUtils.clampDoubleField(maxField, 6000, 1000, 25000));
						
			if(saveChanges)
				fireEvent(this, strings[2]);
		}
		catch(Exception ex) { ErrorLogger.log(ex); }
	}		
	
	@Override
	public boolean hasSettingsPanel() { return(true); }
	
	@Override
	public JComponent createPanel() throws Exception
	{
		try
		{
			if(panel == null)
			{
		        panel = BoxPanel.create(3, null);
		        
		        double center = Prefs.get(strings[3], 2400.0);
		        double max = Prefs.get(strings[0], 6000.0);		        		       
		        double offset = Prefs.get(strings[1], 0.0);;
		        
		        offsetField = new JTextField(Double.toString(offset));
		        centerField = new JTextField(Double.toString(center));
		        maxField = new JTextField(Double.toString(max));
		        		  
		        offsetField.addActionListener(this);
		        centerField.addActionListener(this);
		        maxField.addActionListener(this);
		        		
		        GridPanel gb1 = panel.addGrid(3, strings[14], 0);
		        		        		        		        
		        int row = 0;
		        gb1.placeRow2(row++, new JLabel(strings[13]), offsetField);
		        gb1.placeRow2(row++, new JLabel(strings[3]), centerField);
		        gb1.placeRow2(row++, new JLabel(strings[0]), maxField);		        
		        		        		        
		        panel.addGap(10);
		        		        
		        // Runs the just-built field values through the clamps, so Prefs holds the clamped
		        // values from the start.
		        refresh();				
			}
			
			return(panel);
		}
		catch(Exception ex) { ErrorLogger.log(ex); throw ex; }
	}

	protected void setInput(DataSet data) throws Exception
	{
		final int stop = RuntimeFlags.level;
		try
		{
			inputData = data;			
			// inputData is kept even for an empty set, so hasOutput still reports true for it.
			if(data.getRecordCount() < 1) return;
			
			// Before the panel exists this does nothing, and the stored or default Prefs values
			// below are used.
			applyParameters(false);
			
			double center = Prefs.get(strings[3], 2400.0);
			double max = Prefs.get(strings[0], 6000.0);
			double offset = Prefs.get(strings[1], 0.0);;
			
			// Example: with max 6000 and center 2400, sqrt(36e6 - 5.76e6) / 14.4e6 gives about
			// 0.000382, the factor that scales both elevation terms of s.
			double w = Math.sqrt(max*max - center*center) / (max*center);			
						
			int refIndex = data.getSchema().getColumnIndex(strings[8], strings[1]);
			int surfIndex = data.getSchema().getColumnIndex(strings[6], strings[1]);
			int depthIndex = data.getSchema().getColumnIndex(strings[7], strings[9]);
					
			double refD, surfD, depthD;
										
			// Sample j sits at j*0.001*step = j*0.004 in the units of t and s, so the 400 samples
			// span 0 to 1.596; the reading's step is then set to 4.
			float step = 4f;
			int N = 400;
			float f;
			float[] vals = new float[N];								
			float val;
			
			DrawState rec;
			for(int i=0; i<data.getRecordCount(); i++)
			{
				rec = data.getRecord(i);
				
				refD = rec.getValues().getDouble(refIndex);
				surfD = rec.getValues().getDouble(surfIndex);
				depthD = rec.getValues().getDouble(depthIndex);
				
				// Floors each elevation less offset at 1, so each term adds at least w to s.
				refD = Math.max(1, refD - offset);
				surfD = Math.max(1, surfD - offset);
							
				refD *= w;
				surfD *= w;
				
				// Example: depth 1200 with center 2400 gives t = 0.5, so the reflection peaks at
				// sample 125.
				double t = (depthD / center);
				
				double s = depthD / max + refD + surfD;																

				for(int j=0; j<N; j++)
				{										
					vals[j] = 0;

					// Reflection
					f = (float)Math.abs(t - (j*0.001)*step);
					// The wavelet is 3 at f = 0, oscillates with period 2π·0.007, about 0.044, and
					// shrinks by a factor of e every 0.012.
					val = 3f * (float)(Math.cos(f / 0.007f) * Math.exp(0 - f / 0.012f));
					vals[j] += val;
					
					// Surface
					if(s < t)
					{
						f = (float)Math.abs(s - (j*0.001)*step);
						val = 3f * (float)(Math.cos(f / 0.007f) * Math.exp(0 - f / 0.012f));
						vals[j] += val;
					}					

					// stop is read once on entry; when it is nonzero, each loop ends after its
					// first pass.
					if(stop != 0) break;
				}
				
				rec.getReading().setSamples(vals, N);
				rec.getReading().setStart(0);
				rec.getReading().setStep(step);
				
				if(stop != 0) break;
			}
		}
		catch(Exception ex) { ErrorLogger.log(ex); valid = false; errorMessage = ex.getMessage(); }						
	}
		
	public int getOutputCount() { return(1); }
	public boolean hasOutput(int slotIndex) throws Exception
	{
		try
		{
			// Slot 0 is the only output, matching getOutputCount; it holds the input records with
			// their rewritten readings.
			if(slotIndex != 0) return(false);
			
			try 
	    	{ 
				return(inputData != null);
			}
			catch(Exception ex2) { throw ex2; }
		}
		catch(Exception ex) { throw ex; }
	}

	public String getLabel(int slotIndex) throws Exception
	{
		try
		{
			if(slotIndex == 0)
				return(strings[4]);
		}
		catch(Exception ex) { throw ex; }		
		
		return(strings[5]);
	}
	
	
	@Override
	public DataSet getOutput(int slotIndex) throws Exception
	{
		try
		{
			if(slotIndex == 0) return(inputData);
			return(null);
		}		
		catch(Exception ex) { throw ex; }
	}

	private static final String[] strings;
	// Strings are stored XOR-encoded with a five-character key
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		// Each character is XORed with the key character at the same position modulo 5, then
		// interned.
		for(int i=0; i<encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for(int k=0; k<chars.length; k++)
				chars[k] = (char)(chars[k] ^ "0H\u0012R5".charAt(k % 5));
			strings[i] = new String(chars).intern();
		}
		// preference keys and header columns, which must differ (their encoded text was lost): the
		// stations' elevation (less the datum offset) and the source-receiver offset
		strings[0] = "maxVelocity";
		strings[1] = "z";
		strings[3] = "centerVelocity";
		strings[6] = "source";
		strings[7] = "geometry";
		strings[8] = "receiver";
		strings[9] = "offset";
	}
}

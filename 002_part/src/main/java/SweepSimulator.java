/*
 * Generates synthetic trace records along a line of points. prepare() copies panel values into
 * Prefs via refresh(), then builds primary points every 50 and secondary points offset by 25, each
 * with a band velocity, a delay and a travel time. Each readNext() takes the next secondary point
 * and refills the shared dataset with one record per primary point within the cutoff. Each
 * record's samples sum decaying cosine pulses and noise. readNext() returns false once the
 * secondary list is used up, and prepare() must run before it.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SweepSimulator extends AbstractOptimizer {

	/**
	 * Read by fixed index throughout; entries 18 to 35 serve as Prefs keys and column names.
	 */
	private static final String[] strings;

	static {
		String[] encoded = {
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
		// preference keys and header columns, which must differ (their encoded text was lost)
		strings[18] = "sweepMaxVelocity";
		strings[19] = "sweepMidVelocity";
		strings[20] = "sweepEndVelocity";
		strings[21] = "sweepStartVelocity";
		strings[22] = "sweepDepth";
		strings[23] = "sweepRange";
		strings[24] = "sweepStep";
		strings[25] = "sweepVelocity";
		strings[26] = "sweepCutoff";
		strings[27] = "trace";
		strings[28] = "id";
		strings[29] = "code";
		strings[30] = "source";
		strings[31] = "z";
		strings[32] = "x";
		strings[33] = "receiver";
		strings[35] = "y";
	}

	/** Undo the XOR masking of the string table. */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, and XOR with the same key restores the input,
			// so decode is its own inverse.
			switch (i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Returned for output slot 0; readNext() fills dataset, never this.
	 */
	protected DataSet output=null;

	protected ArrayList<SweepPoint>primaryPoints=new ArrayList<>();
	protected ArrayList<SweepPoint>secondaryPoints=new ArrayList<>();
	protected int index=0;

	protected DataSet dataset=new DataSet();

	protected BoxPanel formPanel=null;

	protected JTextField rangeField;
	protected JTextField stepField;
	protected JTextField startField;
	protected JTextField midField;
	protected JTextField endField;
	protected JTextField maxField;
	protected JTextField cutoffField;
	protected JTextField spanField;
	/**
	 * Sized 5 up front because readNext() takes the layer count from its length before any panel
	 * exists.
	 */
	protected JTextField[]lowFields=new JTextField[5];
	protected JTextField[]highFields;


	/** Create new object */
	public SweepSimulator()
	{
		try {
			category=strings[39];
			description=strings[40];
			toolTip=strings[41];
			isSource=true;
			interactive=false;
			configurable=true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public String getName()
	{
		return strings[38];
	}

	/**
	 * Piecewise band: lowAmp below 5000, a ramp to highAmp over 5000 to 6000, highAmp up to 6000
	 * plus the width, a ramp back over the next 1000, then lowAmp. With prepare()'s defaults 1000,
	 * 1300 and 8000 the plateau spans 6000 to 14000, and at 5500 the ramp gives 1000 + 300 * 0.5 =
	 * 1150.
	 */
	public double interpolateBand(double velocityKmS,double lowAmp,double highAmp,double transitionWidthKms)
	{
		try {
			double midStart = 5000.0;
			double midEnd = 6000.0;
			double secondRampStart = midEnd + transitionWidthKms;
			double secondRampEnd = secondRampStart + 1000.0;

			if (velocityKmS >= midStart && velocityKmS <= midEnd) {
				return lowAmp + (highAmp - lowAmp) * (velocityKmS - midStart) / (midEnd - midStart); // peak ramp up
			}
			else if (velocityKmS >= secondRampStart && velocityKmS <= secondRampEnd) {
				return highAmp + (lowAmp - highAmp) * (velocityKmS - secondRampStart) / (secondRampEnd - secondRampStart); // ramp down again
			}
			else if (velocityKmS >= midEnd && velocityKmS <= secondRampStart) {
				return highAmp; // plateau
			}
			else {
				return lowAmp; // back to baseline
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return 1e3;
	}

	/**
	 * Example: velocity 1000 and step 50 give 1000 * 50 / 1000 = 50; a zero velocity gives an
	 * infinite or NaN double, not an exception.
	 */
	public double computeSpeed(double rampVelocityFt, double radiusMeters)
	{
		return 1e3*radiusMeters/rampVelocityFt;
	}

	@Override
	public boolean prepare()
	{
		boolean result=true;

		try {
			// Pushes current panel values into Prefs so the reads below see them.
			refresh();

			// totally erase any previous results and prepare for re-run
			primaryPoints.clear();
			secondaryPoints.clear();
			index=0;

			// then parse input parameters
			double range=Prefs.get(strings[23],20e3);
			double step=Prefs.get(strings[24],50.0);
			double midVel=Prefs.get(strings[19],1.3e3);
			double startVel=Prefs.get(strings[21],1.0e3);
			double endVel=Prefs.get(strings[20],8.0e3);
			// Kept at least midVel + 200 and written back so readNext()'s lambda matches.
			// Velocities lie between startVel and midVel, so the square roots below stay real
			// while startVel does not exceed maxVel.
			double maxVel=Math.max(Prefs.get(strings[18],2.0e3),midVel+200.0);
			Prefs.put(strings[18],maxVel);

			// Blast the primary points
			int id=1000;
			// Spacing is a fixed 50, not step; range 20000 gives 401 points here (0 to 20000) and
			// 400 below (25 to 19975).
			for (double pos=0.0;pos<=range;pos+=50.0) {
				SweepPoint p=new SweepPoint(this);
				p.id=id;
				p.position=pos;
				p.velocity=interpolateBand(p.position,startVel,midVel,endVel);
				p.delay=computeSpeed(p.velocity,step);
				// Example: step 50, velocity 1000 and maxVel 2000 give 50 * sqrt(3e6) / 2e6 ≈
				// 0.0433.
				p.travelTime=step*Math.sqrt(maxVel*maxVel-p.velocity*p.velocity)/(maxVel*p.velocity);
				primaryPoints.add(p);
				id++;
			}

			// And now the secondary points
			id=1000;
			for (double pos=25.0;pos<=range;pos+=50.0) {
				SweepPoint p=new SweepPoint(this);
				p.id=id;
				p.position=pos;
				p.velocity=interpolateBand(p.position,startVel,midVel,endVel);
				p.delay=computeSpeed(p.velocity,step);
				p.travelTime=step*Math.sqrt(maxVel*maxVel-p.velocity*p.velocity)/(maxVel*p.velocity);
				secondaryPoints.add(p);
				id++;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return result;
	}

	@Override
	public boolean readNext()
	{
		boolean result=false;

		try {
			if (index<secondaryPoints.size()) {

				// Integer division: with 400 secondary points this prints at index 200.
				if (index==secondaryPoints.size()/2) {
					System.out.println(strings[34]);
				}

				double cutoffFt=Prefs.get(strings[26],3e3);
				double maxWaterDepth=Prefs.get(strings[22],3000.0);

				// fetch next point in the sequence, and reset the dataset
				SweepPoint ps=secondaryPoints.get(index);
				dataset.clear(false);

				// Add primary fields
				int fid1=dataset.getSchema().addColumn(strings[27],strings[29],ColumnType.Int);
				int fid2=dataset.getSchema().addColumn(strings[30],strings[28],ColumnType.Int);
				int fid3=dataset.getSchema().addColumn(strings[30],strings[32],ColumnType.Double);
				int fid4=dataset.getSchema().addColumn(strings[30],strings[35],ColumnType.Double);
				int fid5=dataset.getSchema().addColumn(strings[30],strings[31],ColumnType.Double);

				// Add secondary fields
				int fid11=dataset.getSchema().addColumn(strings[33],strings[28],ColumnType.Int);
				int fid13=dataset.getSchema().addColumn(strings[33],strings[32],ColumnType.Double);
				int fid14=dataset.getSchema().addColumn(strings[33],strings[35],ColumnType.Double);
				int fid15=dataset.getSchema().addColumn(strings[33],strings[31],ColumnType.Double);

				double[]h=new double[lowFields.length];
				double[]baseH=new double[lowFields.length];
				for(int i=0;i<lowFields.length;i++) {
					// Per-layer keys append the layer number to the base key.
					baseH[i]=Prefs.get(strings[22]+Integer.toString(i),500.0+200.0*i);
					h[i]=Prefs.get(strings[25]+Integer.toString(i),2000.0+200.0*i);
				}
				float sampling=4.0F;
				// Default depth 3000 / 4 gives 750 samples at times i1 * 0.004, so 0 to 2.996.
				int maxSamples=(int)(maxWaterDepth/sampling);
				float[]wiggles=new float[maxSamples];
				// Prepare the dataset
				double lambda=Prefs.get(strings[18],2e3);
				// With cutoff 3000, secondary point 10025 pairs with primaries 7050 to 13000,
				// giving 120 records.
				for(SweepPoint pp: primaryPoints)
				{
					double dx=Math.abs(pp.position-ps.position);
					if(!(dx<=cutoffFt))
						continue;
					DrawState r=dataset.newRecord();
					r.getValues().setInt(fid1,1);
					r.getValues().setInt(fid2,ps.id);
					r.getValues().setDouble(fid3,ps.position);
					r.getValues().setDouble(fid4,0.0);
					r.getValues().setDouble(fid5,1000.0);
					r.getValues().setInt(fid11,pp.id);
					r.getValues().setDouble(fid13,pp.position);
					r.getValues().setDouble(fid14,0.0);
					r.getValues().setDouble(fid15,1000.0);
					// wiggles is reused, so each record starts from zeroes.
					for(int i1=0;i1<maxSamples;i1++)
						wiggles[i1]=0.0f;
					// One reflection per layer at sqrt(l^2 + (dx/h)^2) plus the scaled delays. For
					// layer 0 defaults with dx 1000: l = 0.5, arg = 0.5, t ≈ 0.7071 and dt = 0.1,
					// so the pulse peaks near 0.807, at sample 202.
					for(int k=0;k<lowFields.length;k++) {
						double l=1e-3f*baseH[k];
						double arg=dx/h[k];
						double dt=1e-3*(pp.delay+ps.delay);
						double t=Math.sqrt(l*l+arg*arg);
						double tt=t+dt;
						for(int i1=0;i1<maxSamples;i1++) {
							double TT=i1*1e-3*sampling;
							float deltaT=(float)Math.abs(tt-TT);
							float rand=0.5f-(float)Math.random();
							// Pulse height is 3 at its centre and decays both ways; the noise lies
							// in (-0.25, 0.25] and is added once per layer.
							wiggles[i1]+=3.0f*(float)(Math.cos(deltaT/0.007f)*Math.exp(0.0-deltaT/0.012f))+0.5f*rand;
						}
					}
					// Direct arrival example: dx 1000, velocities 1000, travel times 0.0433 and
					// lambda 2000 give min(1.0, 0.0866 + 0.5) = 0.5866.
					double tt=Math.min(dx/(0.5*(pp.velocity+ps.velocity)),ps.travelTime+pp.travelTime+dx/lambda);
					for(int i1=0;i1<maxSamples;i1++) {
						double TT=i1*1e-3*sampling;
						float deltaT=(float)Math.abs(tt-TT);
						wiggles[i1]+=3.0f*(float)(Math.cos(deltaT/0.007f)*Math.exp(0.0-deltaT/0.012f));
					}
					r.getReading().setSamples(wiggles,maxSamples);
					r.getReading().setStep(sampling);
					r.getReading().setStart(0.0F);
				}
				// An exception before this point leaves index unchanged and the result false.
				index++;
				result=true;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return result;
	}

	@Override
	public double getProgress()
	{
		// The 0.01 avoids dividing by zero before prepare(); 400 of 400 gives about 99.9975.
		return 100.0*index/(0.01+secondaryPoints.size());
	}

	@Override
	public DataSet getBuffer()
	{
		return dataset;
	}

	@Override
	public void refresh()
	{
		try {
			// Without a panel the stored Prefs are left as they are.
			if(formPanel==null)
				return;
			for(int i=0;i<lowFields.length;i++) {
				Prefs.put(strings[22]+Integer.toString(i),UiUtils.clampDoubleField(lowFields[i],500.0,100.0,3e3));
				Prefs.put(strings[25]+Integer.toString(i),UiUtils.clampDoubleField(highFields[i],2000.0,500.0,100e3));
			}
			Prefs.put(strings[24],UiUtils.clampDoubleField(stepField,50.0,10.0,200.0));
			Prefs.put(strings[21],UiUtils.clampDoubleField(startField,1000.0,800.0,3000.0));
			Prefs.put(strings[19],UiUtils.clampDoubleField(midField,1500.0,1000.0,4000.0));
			Prefs.put(strings[20],UiUtils.clampDoubleField(endField,8000.0,2000.0,20000.0));
			Prefs.put(strings[18],UiUtils.clampDoubleField(maxField,2000.0,4000.0,5000.0));
			Prefs.put(strings[23],UiUtils.clampDoubleField(rangeField,40000.0,10000.0,100000.0));
			Prefs.put(strings[26],UiUtils.clampDoubleField(cutoffField,3000.0,500.0,6000.0));
			// Uses the same base key as the per-layer depth keys, which add a layer number;
			// readNext() reads it as maxWaterDepth.
			Prefs.put(strings[22],UiUtils.clampDoubleField(spanField,3000.0,1000.0,10000.0));
		} catch (Exception ex) {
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
		try {
			// Built once, and the refresh() at the end then writes the initial field values into
			// Prefs.
			if(formPanel==null) {

				formPanel=BoxPanel.create(3,null);

				stepField=new JTextField(strings[9]);
				startField=new JTextField(strings[11]);
				midField=new JTextField(strings[1]);
				endField=new JTextField(strings[14]);
				maxField=new JTextField(strings[10]);
				rangeField=new JTextField(strings[0]);
				cutoffField=new JTextField(strings[15]);
				spanField=new JTextField(strings[15]);
				// Five layer rows; low fields read 500, 1000, ... 2500 and high fields 2000, 2200,
				// ... 2800.
				lowFields=new JTextField[5];
				highFields=new JTextField[lowFields.length];
				int row=0;
				GridPanel gb=formPanel.addGrid(3,strings[13],0);
				gb.placeRow2(row++,new JLabel(strings[3]),rangeField);
				gb.placeRow2(row++,new JLabel(strings[8]),stepField);
				gb.placeRow2(row++,new JLabel(strings[5]),startField);
				gb.placeRow2(row++,new JLabel(strings[2]),midField);
				gb.placeRow2(row++,new JLabel(strings[12]),endField);
				gb.placeRow2(row++,new JLabel(strings[7]),maxField);
				gb.placeRow2(row++,new JLabel(strings[6]),cutoffField);
				gb.placeRow2(row++,new JLabel(strings[17]),spanField);

				gb=formPanel.addGrid(3,strings[16],0);
				for(int i=0;i<lowFields.length;i++) {
					lowFields[i]=new JTextField(Integer.toString(500+500*i));
					highFields[i]=new JTextField(Integer.toString(2000+200*i));
					gb.placeRow3(i,new JLabel(strings[4]),lowFields[i],highFields[i]);
				}
				formPanel.addGap(10);

				// first-time initialization of panel
				refresh();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
		return formPanel;
	}

	protected void setInput(DataSet output) throws Exception
	{
		try {
			this.output=output;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			valid=false;
			errorMessage=ex.getMessage();
		}
	}

	public int getOutputCount()
	{
		return 1;
	}

	public boolean hasOutput(int outputIndex) throws Exception
	{
		try {
			if (outputIndex==0) {
				// Available only once setInput() has stored a non-null set.
				return output!=null;
			}
			return false;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public String getLabel(int outputIndex) throws Exception
	{
		try {
			if (outputIndex==0) {
				return strings[37];
			}
		} catch (Exception ex) {
			throw ex;
		}
		return strings[36];
	}

	@Override
	public DataSet getOutput(int outputIndex) throws Exception
	{
		try {
			if (outputIndex==0) {
				return output;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}
}

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SweepSimulator extends AbstractOptimizer {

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
	}

	/** Undo the XOR masking of the string table. */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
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

	protected DataSet output=null;

	protected ArrayList<RuntimeFlags>primaryPoints=new ArrayList<>();
	protected ArrayList<RuntimeFlags>secondaryPoints=new ArrayList<>();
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
	protected JTextField[]lowFields;
	protected JTextField[]highFields;


	/** Create new object */
	public SweepSimulator()
	{
		try {
			category=strings[39];
			description=strings[40];
			helpText=strings[41];
			acceptsInput=false;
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

	public double computeSpeed(double rampVelocityFt, double radiusMeters)
	{
		return 1e3*radiusMeters/rampVelocityFt;
	}

	@Override
	public boolean prepare()
	{
		boolean result=true;

		try {
			applyFields();

			// totally erase any previous results and prepare for re-run
			primaryPoints.clear();
			secondaryPoints.clear();
			index=0;

			// then parse input parameters
			double range=Prefs.getDouble(strings[23],20e3);
			double step=Prefs.getDouble(strings[24],50.0);
			double midVel=Prefs.getDouble(strings[19],1.3e3);
			double startVel=Prefs.getDouble(strings[21],1.0e3);
			double endVel=Prefs.getDouble(strings[20],8.0e3);
			double maxVel=Math.max(Prefs.getDouble(strings[18],2.0e3),midVel+200.0);
			Prefs.putDouble(strings[18],maxVel);

			// Blast the primary points
			int id=1000;
			for (double pos=0.0;pos<=range;pos+=50.0) {
				RuntimeFlags p=new RuntimeFlags(this);
				p.id=id;
				p.position=pos;
				p.velocity=interpolateBand(p.position,startVel,midVel,endVel);
				p.delay=computeSpeed(p.velocity,step);
				p.travelTime=step*Math.sqrt(maxVel*maxVel-p.velocity*p.velocity)/(maxVel*p.velocity);
				primaryPoints.add(p);
				id++;
			}

			// And now the secondary points
			id=1000;
			for (double pos=25.0;pos<=range;pos+=50.0) {
				RuntimeFlags p=new RuntimeFlags(this);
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
	public boolean step()
	{
		boolean result=false;

		try {
			if (index<secondaryPoints.size()) {

				if (index==secondaryPoints.size()/2) {
					System.out.println(strings[34]);
				}

				double cutoffFt=Prefs.getDouble(strings[26],3e3);
				double maxWaterDepth=Prefs.getDouble(strings[22],3000.0);

				// fetch next point in the sequence, and reset the dataset
				RuntimeFlags ps=secondaryPoints.get(index);
				dataset.reset(false);

				// Add primary fields
				int fid1=dataset.getFieldPool().addField(strings[27],strings[29],ColumnType.Int);
				int fid2=dataset.getFieldPool().addField(strings[30],strings[28],ColumnType.Int);
				int fid3=dataset.getFieldPool().addField(strings[30],strings[32],ColumnType.Double);
				int fid4=dataset.getFieldPool().addField(strings[30],strings[35],ColumnType.Double);
				int fid5=dataset.getFieldPool().addField(strings[30],strings[31],ColumnType.Double);

				// Add secondary fields
				int fid11=dataset.getFieldPool().addField(strings[33],strings[28],ColumnType.Int);
				int fid13=dataset.getFieldPool().addField(strings[33],strings[32],ColumnType.Double);
				int fid14=dataset.getFieldPool().addField(strings[33],strings[35],ColumnType.Double);
				int fid15=dataset.getFieldPool().addField(strings[33],strings[31],ColumnType.Double);

				double[]h=new double[lowFields.length];
				double[]baseH=new double[lowFields.length];
				for(int i=0;i<lowFields.length;i++) {
					baseH[i]=Prefs.getDouble(strings[22]+Integer.toString(i),500.0+200.0*i);
					h[i]=Prefs.getDouble(strings[25]+Integer.toString(i),2000.0+200.0*i);
				}
				float sampling=4.0F;
				int maxSamples=(int)(maxWaterDepth/sampling);
				float[]wiggles=new float[maxSamples];
				// Prepare the dataset
				double lambda=Prefs.getDouble(strings[18],2e3);
				for(RuntimeFlags pp: primaryPoints)
				{
					double dx=Math.abs(pp.position-ps.position);
					if(!(dx<=cutoffFt))
						continue;
					Record r=dataset.addRecord();
					r.getHeader().setInt(fid1,1);
					r.getHeader().setInt(fid2,ps.id);
					r.getHeader().setDouble(fid3,ps.position);
					r.getHeader().setDouble(fid4,0.0);
					r.getHeader().setDouble(fid5,1000.0);
					r.getHeader().setInt(fid11,pp.id);
					r.getHeader().setDouble(fid13,pp.position);
					r.getHeader().setDouble(fid14,0.0);
					r.getHeader().setDouble(fid15,1000.0);
					for(int i1=0;i1<maxSamples;i1++)
						wiggles[i1]=0.0f;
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
							wiggles[i1]+=3.0f*(float)(Math.cos(deltaT/0.007f)*Math.exp(0.0-deltaT/0.012f))+0.5f*rand;
						}
					}
					double tt=Math.min(dx/(0.5*(pp.velocity+ps.velocity)),ps.travelTime+pp.travelTime+dx/lambda);
					for(int i1=0;i1<maxSamples;i1++) {
						double TT=i1*1e-3*sampling;
						float deltaT=(float)Math.abs(tt-TT);
						wiggles[i1]+=3.0f*(float)(Math.cos(deltaT/0.007f)*Math.exp(0.0-deltaT/0.012f));
					}
					r.getSamples().setData(wiggles,maxSamples);
					r.getSamples().setSampleInterval(sampling);
					r.getSamples().setStartTime(0.0F);
				}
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
		return 100.0*index/(0.01+secondaryPoints.size());
	}

	@Override
	public DataSet getResults()
	{
		return dataset;
	}

	@Override
	public void applyFields()
	{
		try {
			if(formPanel==null)
				return;
			for(int i=0;i<lowFields.length;i++) {
				Prefs.putDouble(strings[22]+Integer.toString(i),FieldParser.readDouble(lowFields[i],500.0,100.0,3e3));
				Prefs.putDouble(strings[25]+Integer.toString(i),FieldParser.readDouble(highFields[i],2000.0,500.0,100e3));
			}
			Prefs.putDouble(strings[24],FieldParser.readDouble(stepField,50.0,10.0,200.0));
			Prefs.putDouble(strings[21],FieldParser.readDouble(startField,1000.0,800.0,3000.0));
			Prefs.putDouble(strings[19],FieldParser.readDouble(midField,1500.0,1000.0,4000.0));
			Prefs.putDouble(strings[20],FieldParser.readDouble(endField,8000.0,2000.0,20000.0));
			Prefs.putDouble(strings[18],FieldParser.readDouble(maxField,2000.0,4000.0,5000.0));
			Prefs.putDouble(strings[23],FieldParser.readDouble(rangeField,40000.0,10000.0,100000.0));
			Prefs.putDouble(strings[26],FieldParser.readDouble(cutoffField,3000.0,500.0,6000.0));
			Prefs.putDouble(strings[22],FieldParser.readDouble(spanField,3000.0,1000.0,10000.0));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception
	{
		try {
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
				lowFields=new JTextField[5];
				highFields=new JTextField[lowFields.length];
				int row=0;
				GridBuilder gb=formPanel.addGrid(3,strings[13],0);
				gb.addRow(row++,new JLabel(strings[3]),rangeField);
				gb.addRow(row++,new JLabel(strings[8]),stepField);
				gb.addRow(row++,new JLabel(strings[5]),startField);
				gb.addRow(row++,new JLabel(strings[2]),midField);
				gb.addRow(row++,new JLabel(strings[12]),endField);
				gb.addRow(row++,new JLabel(strings[7]),maxField);
				gb.addRow(row++,new JLabel(strings[6]),cutoffField);
				gb.addRow(row++,new JLabel(strings[17]),spanField);

				gb=formPanel.addGrid(3,strings[16],0);
				for(int i=0;i<lowFields.length;i++) {
					lowFields[i]=new JTextField(Integer.toString(500+500*i));
					highFields[i]=new JTextField(Integer.toString(2000+200*i));
					gb.addDoubleRow(i,new JLabel(strings[4]),lowFields[i],highFields[i]);
				}
				formPanel.addGap(10);

				// first-time initialization of panel
				applyFields();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
		return formPanel;
	}

	protected void setOutput(DataSet output) throws Exception
	{
		try {
			this.output=output;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			succeeded=false;
			errorMessage=ex.getMessage();
		}
	}

	public int getType()
	{
		return 1;
	}

	public boolean hasOutput(int outputIndex) throws Exception
	{
		try {
			if (outputIndex==0) {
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

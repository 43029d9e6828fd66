/*
 * Samples depth and velocity values along a straight line between two map points, by
 * inverse-distance weighting of rows from two point tables, then reports their ranges and draws
 * them. setEndpoints stores the line and calls recompute. recompute fills depthValues and
 * velocityValues for series 0 to lastSeries at 200 evenly spaced positions, then sets computed.
 * connect feeds those arrays into axis bounds, and apply sends each layer to the map, depth or
 * velocity drawing routine. connect does nothing until a pass completes, and apply draws nothing
 * until endpoints are set.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class InterpolatedGridLayer implements NodeLinker {
	// ****************************************************************************
	// Protected State
	// ****************************************************************************
	
	protected boolean ready;
	
	/**
	 * Endpoints of the sampled line in map coordinates, as given to setEndpoints.
	 */
	protected double minX;
	protected double minY;
	protected double maxX;
	protected double maxY;
	protected double extent;  // Length of the line
	protected double spacing; // Space between samples
	
	/**
	 * True only after recompute has filled every series up to lastSeries without an exception;
	 * cleared at the start of each pass.
	 */
	protected boolean computed;

	/**
	 * Indexed [series][sample]. Series 0 of depth uses the base column; series i uses the i-th
	 * level or limit column.
	 */
	protected double[][] depthValues;
	protected double[][] velocityValues;
	/**
	 * A series is drawn and included in bounds only when its flag is set.
	 */
	protected boolean[] depthVisible;
	protected boolean[] velocityVisible;
	/**
	 * Highest series index in use, taken from the model's layer count during recompute.
	 */
	protected int lastSeries;
	
	// ****************************************************************************
	// Public Methods
	// ****************************************************************************
	
	public InterpolatedGridLayer() {
		ready = false;
		computed = false;
		
		// The sample count is fixed at 200 here. Both spacing and the interpolation step are
		// derived from depthValues[0].length.
		depthValues = new double[10][200];
		velocityValues = new double[10][200];
		depthVisible = new boolean[10];
		velocityVisible = new boolean[10];
		lastSeries = 0;
	}
	
	public void setEndpoints(double minX, double minY, double maxX, double maxY) {
		try {
			this.minX = minX;
			this.minY = minY;
			this.maxX = maxX;
			this.maxY = maxY;
			double dx = this.maxX - this.minX;
			double dy = this.maxY - this.minY;
			// The 1.0e-4 term keeps extent positive even when both endpoints coincide; for
			// (0,0)-(3,4) extent is sqrt(25.0001), about 5.00001.
			this.extent = Math.sqrt(dx * dx + dy * dy + 1.0e-4);
			// Distance along the line between adjacent plotted samples: with extent 5 and 200
			// samples, 0.025.
			this.spacing = this.extent / depthValues[0].length;
			ready = true;
			// Any new line at once triggers a full resample.
			recompute();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void recompute() {
		try {
			// Cleared first, so that an exception partway through leaves the layer marked as not
			// computed, and connect then ignores the partial arrays.
			computed = false;
			
			for (int s = 0; s <= 8; s++) {				
				depthVisible[s] = false;
				velocityVisible[s] = false;
			}
			
			// Visibility is reset before this return, so a layer without endpoints shows no
			// series.
			if (ready == false) return;		
			
			AppContext4 model = AppContext4.getInstance();
			// lastSeries is set here, so connect and the draw methods loop over the series of the
			// latest pass.
			lastSeries = model.getLayerCount();	
			
			// Column indexes of each series in both tables
			int[] ebIndx = new int[lastSeries + 3];		
			int[] evIndx = new int[lastSeries + 3];
			int[] spIndx = new int[lastSeries + 3];
			int[] svIndx = new int[lastSeries + 3];
			
			DataTable effectiveTab = new DataTable(model.getConsole(), AppContext4.SECONDARY);
			DataTable stationTab = new DataTable(model.getConsole(), AppContext4.PRIMARY);		

			// Get a reference to columns we need
			int effectiveXIndex = effectiveTab.getColumnIndex(stringTable[1]);
			int effectiveYIndex = effectiveTab.getColumnIndex(stringTable[0]);
			int effectiveInvertedIndex = effectiveTab.getColumnIndex(stringTable[3]);		
			int stationXIndex = stationTab.getColumnIndex(stringTable[1]);
			int stationYIndex = stationTab.getColumnIndex(stringTable[0]);
			int stationInvertedIndex = stationTab.getColumnIndex(stringTable[3]);
			// a table without the inverted flag column (index -1) has no inverted rows

			// Compute indexes of some variables
			ebIndx[0] = effectiveTab.getColumnIndex(stringTable[2]);
			spIndx[0] = stationTab.getColumnIndex(stringTable[2]);
			depthVisible[0] = true;
			// Now compute indexes of series
			for (int i = 1; i <= lastSeries; i++) {				
				String s = ColumnNames.levelName(i);
				// -9999 marks a series column absent from a table. The summing loops skip any
				// index below zero, and a series is visible if either table has its column.
				if (effectiveTab.hasColumn(s)) ebIndx[i] = effectiveTab.getColumnIndex(s); else ebIndx[i] = -9999;
				if (stationTab.hasColumn(s)) spIndx[i] = stationTab.getColumnIndex(s); else spIndx[i] = -9999;
				depthVisible[i] = (ebIndx[i] >= 0 || spIndx[i] >= 0);
			}
			// Velocity series start at 0 with their own column, unlike depth, where series 0 uses
			// the base column found above.
			for (int i = 0; i <= lastSeries; i++) {				
				String s = ColumnNames.limitName(i);
				if (effectiveTab.hasColumn(s)) evIndx[i] = effectiveTab.getColumnIndex(s); else evIndx[i] = -9999;
				if (stationTab.hasColumn(s)) svIndx[i] = stationTab.getColumnIndex(s); else svIndx[i] = -9999;
				velocityVisible[i] = (evIndx[i] >= 0 || svIndx[i] >= 0);
			}
			
			int n = depthValues[0].length;
			
			// Dividing by n - 1 puts sample 0 at (minX, minY) and sample 199 exactly at (maxX,
			// maxY).
			double stepX = (maxX - minX) / (n - 1);
			double stepY = (maxY - minY) / (n - 1); 

			double[] vSum = new double[10];
			double[] wSum = new double[10];
			double[] depthSum = new double[10];
			double[] depthWeight = new double[10];
												
			// Loop over every point along the line
			for (int i = 0; i < n; i++) {
				
				// Compute location
				double x = minX + stepX * i;
				double y = minY + stepY * i; 
				
				// Reset summations
				for (int s = 0; s < 10; s++) {
					vSum[s] = 0;
					// Weight sums start at a tiny positive value instead of zero, so the final
					// division never divides by zero; a series with no contributing rows ends as 0
					// / 1.0e-70, which is 0.
					wSum[s] = 1.0e-70;
					depthSum[s] = 0;
					depthWeight[s] = 1.0e-70;
				}
								
				// Loop over every station sample
				for (int k = 0; k < stationTab.getRowCount(); k++) {
					
					// Rows whose inverted flag is set are left out of the interpolation.
					if (stationInvertedIndex < 0 || stationTab.getFlag(k, stationInvertedIndex) == false) {
						
						// Retrieve location
						double xk = stationTab.getValue(k, stationXIndex);
						double yk = stationTab.getValue(k, stationYIndex);
						
						// Compute weight
						double dx = x - xk;
						double dy = y - yk;
						// Inverse squared distance weight. The +1 makes a sample exactly at the
						// point weigh 1 rather than infinity; at distance 3 the weight is 1 / 10 =
						// 0.1.
						double w = 1.0 / (dx * dx + dy * dy + 1.0);
						
						// Increment summations
						for (int s = 0; s <= lastSeries; s++) {
							if (spIndx[s] >= 0) {
								double d =stationTab.getValue(k, spIndx[s]);
								depthSum[s] = depthSum[s] + d * w;
								depthWeight[s] = depthWeight[s] + w;								
							}
							if (svIndx[s] >= 0) {
								double v =stationTab.getValue(k, svIndx[s]);
								vSum[s] = vSum[s] + v * w;
								wSum[s] = wSum[s] + w;
							}
						}
										
					}
				}

				// Loop over every effective sample
				for (int k = 0; k < effectiveTab.getRowCount(); k++) {
					
					// Both tables add into the same sums, so station and effective rows are pooled
					// into one weighted average per series.
					if (effectiveInvertedIndex < 0 || effectiveTab.getFlag(k, effectiveInvertedIndex) == false) {
						
						// Retrieve location
						double xk = effectiveTab.getValue(k, effectiveXIndex);
						double yk = effectiveTab.getValue(k, effectiveYIndex);
						
						// Compute weight
						double dx = x - xk;
						double dy = y - yk;
						double w = 1.0 / (dx * dx + dy * dy + 1.0);
						
						// Increment summations
						for (int s = 0; s <= lastSeries; s++) {
							if (ebIndx[s] >= 0) {
								double d =effectiveTab.getValue(k, ebIndx[s]);
								depthSum[s] = depthSum[s] + d * w;
								depthWeight[s] = depthWeight[s] + w;								
							}							
							if (evIndx[s] >= 0) {
								double v =effectiveTab.getValue(k, evIndx[s]);
								vSum[s] = vSum[s] + v * w;
								wSum[s] = wSum[s] + w;
							}
						}
										
					}
				}
				
				// Compute interpolated depth and velocity values 
				for (int s = 0; s <= lastSeries; s++) {
					// Each value is the weighted mean of the contributing rows. Two rows with
					// depths 10 and 20 and weights 1 and 0.1 give (10 + 2) / 1.1, about 10.9.
					depthValues[s][i] = depthSum[s] / depthWeight[s];
					velocityValues[s][i] = vSum[s] / wSum[s];
				}
				
			}
						
			computed = true;
		
		} catch (Exception e) {
			ErrorLogger.log(e);	
		}
	}
	
	@Override
	public boolean isAvailable(int layer) {
		try {						
			// Every layer except the map one is reported available, and the catch path also
			// answers true.
			if (layer != LayerType.Map.ordinal())
				return true;
			else
				return false;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return true;
		}
	}
	
	@Override
	public int countAt(int layer) {	
		// Contributes no items to any layer count.
		return 0;	
	}	
	
	@Override
	public void attach(Bounds b, int layer) {}	
	
	@Override
	public void connect(Bounds view, Bounds data, int layer) {			
		try {
			
			if (computed == false) return;
			
			// The horizontal view range runs from 0 to extent, matching the x positions spacing *
			// j used when drawing. The data range covers every visible series and is then widened
			// with expand(5.0).
			if (computed && layer == LayerType.Depth.ordinal()) {
				view.include(0.0);
				view.include(extent);
				for (int i = 0; i <= lastSeries; i++) {
					if (depthVisible[i])
						data.includeAll(depthValues[i]);
				}
				data.expand(5.0);				
			}
			
			if (computed && layer == LayerType.Velocity.ordinal()) {
				view.include(0.0);
				view.include(extent);
				for (int i = 0; i <= lastSeries; i++) {
					if (velocityVisible[i])
						data.includeAll(velocityValues[i]);
				}
				data.expand(5.0);				
			}											
		
		} catch (Exception e) {
			ErrorLogger.log(e);	
		}
	}
	
	/**
	 * Draws the sampled line itself on the map as a red segment between the endpoints.
	 */
	protected void drawMap(Painter p) {
		try {
			
			PlotView v = p.view;
			Graphics2D g = p.graphics;
			
			g.setColor(Color.red);						
			g.setStroke(Strokes.TRACE);
		
			v.drawSegment(g, this.minX, this.minY, this.maxX, this.maxY);
		
		} catch (Exception e) {
			ErrorLogger.log(e);	
		}
	}
	
	/**
	 * Draws one polyline per visible series against distance along the line. Each series gets a
	 * label at x = 10, placed by its first sample's value.
	 */
	protected void drawDepthProfile(Painter p) {
		try {
			
			PlotView v = p.view;
			Graphics2D g = p.graphics;
			g.setColor(Color.red);
			g.setStroke(Strokes.PROFILE);
			double scaleX = v.getScaleX();
			double offsetX = v.getOffsetX();
			double scaleY = v.getScaleY();
			double offsetY = v.getOffsetY();
			g.setFont(Fonts.LABEL);
			int h = g.getFontMetrics().getHeight();
			g.getFontMetrics().stringWidth("");
			
			for (int i = 0; i <= lastSeries; i++) {
				// Show label
				if (i == 0) g.setColor(Color.black); else g.setColor(ColorPalette.getColor(i));
				// Series 0 is drawn in black and labelled below its first value by the font height
				// plus 3 pixels. Other series use their palette colour and are labelled 3 pixels
				// above theirs.
				if (i == 0) {
					int y = (int) (scaleY * depthValues[i][0] + offsetY);
					g.drawString(stringTable[5], 10, y + 3 + h);
				} else {
					int y = (int) (scaleY * depthValues[i][0] + offsetY);
					g.drawString(stringTable[6] + Integer.toString(i) + stringTable[4], 10, y - 3);
				}
				// Show data	
				if (depthVisible[i]) {
					// 199 segments join the 200 samples; sample j sits at x = spacing * j before
					// scaling.
					for (int j = 0; j < depthValues[i].length - 1; j++) {
						double x1 = spacing * j;
						double x2 = spacing * (j + 1);
						g.drawLine(
								(int) (scaleX * x1 + offsetX), 
								(int) (scaleY * depthValues[i][j] + offsetY),
								(int) (scaleX * x2 + offsetX),
								(int) (scaleY * depthValues[i][j + 1] + offsetY)						
						);
					}
				} 
			}			
			
			// The endpoint segment is drawn last, with the profile stroke and the colour of the
			// last series.
			v.drawSegment(g, this.minX, this.minY, this.maxX, this.maxY);
		
		} catch (Exception e) {
			ErrorLogger.log(e);	
		}
	}
	
	/**
	 * Same layout as the depth profile, but it reads velocityValues and velocityVisible.
	 */
	protected void drawVelocityProfile(Painter p) {
		try {
			
			PlotView v = p.view;
			Graphics2D g = p.graphics;
			g.setColor(Color.red);
			g.setStroke(Strokes.PROFILE);
			double scaleX = v.getScaleX();
			double offsetX = v.getOffsetX();
			double scaleY = v.getScaleY();
			double offsetY = v.getOffsetY();
			g.setFont(Fonts.LABEL);
			int h = g.getFontMetrics().getHeight();
			g.getFontMetrics().stringWidth("");
			
			for (int i = 0; i <= lastSeries; i++) {
				// Show label
				if (i == 0) g.setColor(Color.black); else g.setColor(ColorPalette.getColor(i));
				// Label offsets are reversed from the depth plot. The base label sits 6 pixels
				// above its first value, and level labels sit below theirs by the font height plus
				// 3.
				if (i == 0) {
					int y = (int) (scaleY * velocityValues[i][0] + offsetY);
					g.drawString(stringTable[8], 10, y - 6);
				} else {
					int y = (int) (scaleY * velocityValues[i][0] + offsetY);
					g.drawString(stringTable[6] + Integer.toString(i) + stringTable[7], 10, y + 3 + h);
				}
				// Show data	
				if (velocityVisible[i]) {
					for (int j = 0; j < velocityValues[i].length - 1; j++) {
						double x1 = spacing * j;
						double x2 = spacing * (j + 1);
						g.drawLine(
								(int) (scaleX * x1 + offsetX), 
								(int) (scaleY * velocityValues[i][j] + offsetY),
								(int) (scaleX * x2 + offsetX),
								(int) (scaleY * velocityValues[i][j + 1] + offsetY)						
						);
					}
				} 
			}			
			
			v.drawSegment(g, this.minX, this.minY, this.maxX, this.maxY);
		
		} catch (Exception e) {
			ErrorLogger.log(e);	
		}
	}
	
	@Override
	public void apply(Painter p, int layer) {		
		try {
			
			if (ready == false) return;
			// Drawing happens only when p.lineWidth is 0; any other value leaves this layer
			// unpainted.
			if (p.lineWidth != 0) return;
			
			// Layer ordinals are compared one by one, so a layer matching none of the three draws
			// nothing.
			if (layer == LayerType.Map.ordinal())
				drawMap(p);
			
			if (layer == LayerType.Depth.ordinal())
				drawDepthProfile(p);
			
			if (layer == LayerType.Velocity.ordinal())
				drawVelocityProfile(p);
		
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}	
	
	// ****************************************************************************
	// Private String Table
	// ****************************************************************************
	
	private static final String[] stringTable = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	static {
		// the x, y, base depth and inverted-flag columns of the point tables must not be blank
		stringTable[1] = "x"; stringTable[0] = "y"; stringTable[2] = "elevation"; stringTable[3] = "inverted";
	}
	
	/**
	 * XORs each character with one of five fixed key characters, picked by index mod 5, and
	 * returns the interned result. XOR with the same key undoes itself, so applying it twice gives
	 * back the input.
	 */
	private static String decode(String s) {			
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			switch (i % 5) {
				case (0) : c[i] ^= 'c'; break;
				case (1) : c[i] ^= 'd'; break;
				case (2) : c[i] ^= '%'; break;
				case (3) : c[i] ^= '?'; break;
				default : c[i] ^= 'q'; break;
			}
		}
		return new String(c).intern();		
	}

}

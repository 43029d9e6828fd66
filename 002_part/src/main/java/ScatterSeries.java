import java.awt.Color;
import java.awt.Graphics2D;

// ScatterSeries is a data scatter function
public class ScatterSeries implements NodeLinker {
	
	protected double[] xs;
	protected double[] ys;
	protected double[] values;
	protected double[] extras;
	protected int[] colorIndices;
	protected boolean dirty;
	
	public MarkerShape shape;
	public Color color;
	public int pointSize;
	public boolean outlined;
	
	protected boolean ovalMode;
	
	// public constructor
	public ScatterSeries() {
		super();
		
		//*** initialize attributes
		this.dirty = true;
		this.shape = MarkerShape.FilledOval;	// default point shape
		this.color = Color.BLUE;				// default point color
		this.pointSize = 5;						// default point size
		this.outlined = true;					// show outlined points?
		this.ovalMode = false;			
	}
	
	// constructor with data table model "table"
	public ScatterSeries(PointTable table) {
		super();
		int flag = PlotState.flag;
		this.dirty = true;
		this.shape = MarkerShape.FilledOval;
		this.color = Color.BLUE;
		this.pointSize = 5;
		this.outlined = true;
		this.ovalMode = false;
		try {
			this.ovalMode = true;
			
			//******* load data ******//
			
			// get number of data elements
			if (table.getCount() < 1)
				return;
			this.allocate(table.getCount());
			
			// load data elements
			for (int i=0; i<this.xs.length; i++) {
				this.xs[i] = table.getX(i);
				this.ys[i] = table.getY(i);
				this.values[i] = 0;
				this.extras[i] = 0;
				if (flag != 0)
					break;
			}
			
			//********* set point preferences *****//
			this.color = new Color(255, 111, 111, 128);
			this.shape = MarkerShape.FilledOval;
			this.pointSize = 11;
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	} // public constructor
	
	// create a set of dummy data
	public static ScatterSeries create(int numberOfPoints) {
		int flag = PlotState.flag;
		try {
			ScatterSeries temp = new ScatterSeries();
			temp.allocate(numberOfPoints);
			
			for (int i=0; i<numberOfPoints; i++) {
				temp.setX(i, i);
				temp.setY(i, 2*i);
				temp.setValue(i, i);
				temp.setExtra(i, i);
				if (flag != 0)
					break;
			}
			
			return temp;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	} // create
	
	// allocate memory to the data array and colors (public)
	public void allocate(int count) {
		try {
			this.dirty = true;
			this.xs = null;
			this.ys = null;
			this.values = null;
			this.extras = null;
			this.colorIndices = null;
			
			if (count < 1)
				return;
			
			this.xs = new double[count];
			this.ys = new double[count];
			this.values = new double[count];
			this.extras = new double[count];
			this.colorIndices = new int[count];

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		 
	} // public void allocate
	
	// turn the "dirty" switch on
	public void markDirty() {
		this.dirty = true;
	}
	
	// set coordinates of one point (public)
	public void setX(int index, double x) {this.xs[index] = x;}
	
	public void setY(int index, double y) {this.ys[index] = y;}
	
	public void setValue(int index, double z) {this.values[index] = z;}
	
	public void setExtra(int index, double d) {this.extras[index] = d;} 
	
	public void setColorIndex(int index, int colorIndex) {this.colorIndices[index] = colorIndex;} 
	
	public boolean hasValues() {
		if (this.values == null) return false;
		if (this.values.length < 1) return false;
		return true;
	} // public boolean hasValues()
	
	//whether there are data points?
	public boolean hasPoints() {
		
		//exit as soon as true
		if (this.xs == null) return false;
		if (this.xs.length < 1) return false;
		if (this.ys == null) return false;
		if (this.ys.length < 1) return false;
		
		return true;
		
	} // whether there are data points

	@Override
	// whether data is available to update the scatter plot
	public boolean isAvailable(int index) {return this.dirty;}
	
	@Override
	public int countAt(int index) {return 0;}

	
	@Override
	// update data points according to the changed graphic settings
	public void apply(Painter p, int index) {
		int flag = PlotState.flag;
		try {
			// exit if no data available
			if (!this.hasPoints())
				return;
			if (p.lineWidth != 0)
				return;
			
			// get the color axis (used to get point colors)
			Axis bins = p.model;
			
			// plot canvas
			PlotView view = p.view;
			
			// Get the drawing board
			Graphics2D g2 = p.graphics;
			
			// get scale factors and offsets (data -> screen)
			double Sx = view.getScaleX(), dx = view.getOffsetX();
			double Sy = view.getScaleY(), dy = view.getOffsetY();
			
			// set layout
			int xi, yi;				// x and y axis screen coordinates
			g2.setColor(this.color);  // color of line and marker edges
			int r = Math.max(this.pointSize/2, 1); // radius (# pixels on one side)
			this.pointSize = 2*r + 1;
			
			if (this.ovalMode) {
				g2.setColor(this.color);
				this.pointSize = 13;
				
				// determine the radius (in pixels) for drawing data markers on the screen
				r = Math.max(this.pointSize/2, 1);
				this.pointSize = 2*r + 1;
				
				for (int i=0; i<this.xs.length; i++) {
					xi = (int) (Sx*this.xs[i] + dx); //Screen coordinates offset times converted to an int
					yi = (int) (Sy*this.ys[i] + dy); //The same to y axis
					g2.fillOval(xi - r,  yi - r, this.pointSize, this.pointSize);//The parameters are: x, y, width, height
					if (flag != 0)
						break;
				}
			} else {
				if (!this.outlined) {
					g2.setColor(this.color);
					// fill each data marker at (xi,yi)
					for (int i=0; i<this.xs.length; i++) {
						xi = (int) (Sx*this.xs[i] + dx);
						yi = (int) (Sy*this.ys[i] + dy);
						g2.fillRect(xi-r, yi-r, this.pointSize, this.pointSize);
						if (flag != 0)
							break;
					}
				} else {
					// color each point by its value
					for (int i=0; i<this.xs.length; i++) {
						if (bins.inRange(this.values[i])) {
							xi = (int) (Sx*this.xs[i] + dx);
							yi = (int) (Sy*this.ys[i] + dy);
							g2.setColor(bins.colorOf(this.values[i]));
							g2.fillRect(xi-r,  yi-r, this.pointSize, this.pointSize);
						}
						if (flag != 0)
							break;
					}
				}
			}
		this.dirty = false;} catch (Exception e) {
		ErrorLogger.log(e);}
	} // public void apply

	@Override
	// the X-Y boundaries
	public void connect(Bounds xb, Bounds yb, int index) {
		try {
			// exit if no data available
			if (!this.hasPoints())
				return;
			
			//**** update X and Y lower and upper bounds ****//
			
			// update X bounds
			xb.includeAll(this.xs);
			
			// update Y bounds
			yb.includeAll(this.ys);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	} // public void connect(Bounds xb, Bounds yb, int index)

	@Override
	// the values associated with the data points
	public void attach(Bounds vb, int index) {
		try {
			if (this.ovalMode)
				return;
			if (!this.hasValues())
				return;
			
			vb.includeAll(this.values);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

} // class ScatterSeries

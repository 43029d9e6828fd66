import java.awt.Color;
import java.awt.Graphics2D;

// generates a surface plot along a diagonal
public class SurfaceSeries implements NodeLinker {
	public int surfaceId;
	public int lineId;
	public Color lineColor;
	public boolean ready;
	public int nullValue;
	
	public double startX, startY, endX, endY;
	public double dx, dy, diagonal;
	public double gridMinX, gridMaxX, gridMinY, gridMaxY;
	public int resolution;
	public float[][] levels;
	public float[][] positions;
	public float[]maxLevel;
	public float[]maxPos;
	public float[]minLevel;
	public float[]minPos;
	public float upperBound;
	public float lowerBound;
	public int levelCount;
	final SurfaceViewer context;
	
	public SurfaceSeries(SurfaceViewer repository) {
		this.context = repository;
		this.surfaceId = 1000;
		this.lineId = 1001;
		this.lineColor = Color.BLACK;
		this.ready = false;
		this.nullValue = -999;
		this.resolution = 500; // number of samples along the diagonal
		
		// value and position limits per level
		this.maxLevel = new float[10];
		this.maxPos = new float[10];
		this.minLevel = new float[10];
		this.minPos = new float[10];
		this.levelCount = 0;
		
		try {
			// sampled values and positions per level
			this.levels = new float[10][this.resolution];
			this.positions = new float[10][this.resolution];
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	} // constructor
	
	public void setBounds(double x1, double y1, double x2, double y2) {
		boolean t = SurfaceViewer.flag;
		try {
			this.ready = false;
			
			// get number of levels
			this.levelCount = this.context.model.getLevelCount();
			// check for invalids
			if (this.levelCount < 1)
				return;
			// rows for every level and the one below the last
			if (this.levelCount + 2 > this.levels.length) {
				this.levels = new float[this.levelCount + 2][this.resolution];
				this.positions = new float[this.levelCount + 2][this.resolution];
				this.maxLevel = new float[this.levelCount + 2];
				this.maxPos = new float[this.levelCount + 2];
				this.minLevel = new float[this.levelCount + 2];
				this.minPos = new float[this.levelCount + 2];
			}
			
			//********* initialize level limits ********//
			
			for (int i=0; i<=this.levelCount; i++ ) {
				this.maxLevel[i] = -Float.MAX_VALUE;
				this.minLevel[i] = Float.MAX_VALUE;
				this.maxPos[i] = -Float.MAX_VALUE;
				this.minPos[i] = Float.MAX_VALUE;
				if(t) {
					AppContext4.flag=!AppContext4.flag;
					break;
				}
			}
			
			// start and end coordinates of selected diagonal
			this.startX = x1;
			this.endX = x2;
			this.startY = y1;
			this.endY = y2;

			// start and end on the grid
			this.computeStart();
			this.computeEnd();
			
			// prepare grid
			this.dx = this.gridMaxX - this.gridMinX;
			this.dy = this.gridMaxY - this.gridMinY;
			
			// get the length of diagonal (whole)
			this.diagonal = Math.sqrt(this.dx * this.dx + this.dy * this.dy);
			
			// prepare grid dimensions
			
			this.dx = this.dx/(this.resolution-1);
			this.dy = this.dy/(this.resolution-1);
			
			// calculate levels based on model
			
			for (int j=0; j<this.resolution; j++) {
				
				// get coordinates
				double mx = this.gridMinX + (this.dx*j);
				double my = this.gridMinY + (this.dy*j);
				
				// get all levels for this point
				
				for (int lev=0; lev<=this.levelCount; lev++) {
					this.levels[lev][j] = this.context.model.levelAt(mx, my, lev);
					this.positions[lev][j] = this.context.model.positionAt(mx, my, lev);
					
					// update the limits
					
					this.minPos[lev] = Math.min(this.minPos[lev], this.positions[lev][j]);
					this.maxPos[lev] = Math.max(this.maxPos[lev], this.positions[lev][j]);
					this.minLevel[lev] = Math.min(this.minLevel[lev], this.levels[lev][j]);
					this.maxLevel[lev] = Math.max(this.maxLevel[lev], this.levels[lev][j]);
					if(t)
						break;
				}
				if(t)
					break;
			}
			
			// add a 10% margin to the position range
			float range = this.maxPos[0] - this.minPos[this.levelCount];
			this.upperBound = this.maxPos[0] + 0.1f*range;
			this.lowerBound = this.minPos[this.levelCount-1+1] - 0.1f*range;
			
			// fill the row below the last level with the lower bound
			
			for (int i=0; i<this.resolution; i++) {
				this.positions[this.levelCount+1][i] = this.lowerBound;
				if(t)
					break;
			}
			
			// mark data as ready
			this.ready = true;
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.ready = false;
		}
	} // public void setBounds(double x1, double y1, double x2, double y2)
	
	// compute start on grid
	public void computeStart() {
		try {
			// location on view
			double zx = this.startX - this.context.model.getOriginX();
			double zy = this.startY - this.context.model.getOriginY();
			
			// location on rotated view
			
			if (this.context.model.isRotated()) {
				
				double tx = zx*Math.cos(this.context.model.getAngle()) + zy*Math.sin(this.context.model.getAngle());
				double ty = zy*Math.cos(this.context.model.getAngle()) - zx*Math.sin(this.context.model.getAngle());
				
				if (!SurfaceViewer.flag) {
					zx = tx;
					zy = ty;
				}
			}
			
			// location on grid
			this.gridMinX = zx - this.context.model.getOffsetX();
			this.gridMinY = zy - this.context.model.getOffsetY();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	} // public void computeStart()
	
	// compute end on grid
	public void computeEnd() {
		try {
			// location on view
			double zx = this.endX - this.context.model.getOriginX();
			double zy = this.endY - this.context.model.getOriginY();
			
			// location on rotated view
			
			if (this.context.model.isRotated()) {
				
				double tx = zx*Math.cos(this.context.model.getAngle()) + zy*Math.sin(this.context.model.getAngle());
				double ty = zy*Math.cos(this.context.model.getAngle()) - zx*Math.sin(this.context.model.getAngle());
				
				if (!SurfaceViewer.flag) {
					zx = tx;
					zy = ty;
				}

			}
			
			// location on grid
			this.gridMaxX = zx - this.context.model.getOffsetX();
			this.gridMaxY = zy - this.context.model.getOffsetY();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	} // public void computeEnd()

	@Override
	public boolean isAvailable(int index) {return false;}

	@Override
	public int countAt(int index) {
		return 0;
	}

	@Override
	//Use this method to generate a surface plot
	public void apply(Painter p, int index) {
		boolean t=SurfaceViewer.flag;
		try {
			// exit if data not ready
			if (!this.ready)
				return;
			if (p.lineWidth != 0)
				return;
			
			new SurfaceSeries(this.context);
			
			// get color axis
			Axis bins = p.model;
			
			// get plot canvas
			PlotView view = p.view;
			
			// get graphics
			Graphics2D g2 = p.graphics;
			
			// get scale factors
			double Sx = view.getScaleX(), dx = view.getOffsetX();
			double Sy = view.getScaleY(), dy = view.getOffsetY();
			
			// draw only the diagonal line
			if (index == this.lineId) {
				
				// draw the diagonal

				g2.setColor(this.lineColor);
				g2.setStroke(Strokes.TRACE);
				g2.drawLine((int) (this.startX*Sx + dx), (int) (this.startY*Sy + dy), (int) (this.endX*Sx + dx), (int) (this.endY*Sy + dy));
				return;
			}
			
			// draw rectangles at each position
			int w = 1 + (int)(Sx*(this.diagonal/(this.resolution-1)));
			
			for (int j=0; j<=this.levelCount; j++) {
				for (int i=0; i<this.resolution; i++) {
					int x = (int)((i*this.diagonal/(this.resolution-1))*Sx + dx);
					int y0 = (int)(this.positions[j][i]*Sy + dy);
					int y = (int)(this.positions[j+1][i]*Sy + dy);
					
					if (bins.inRange(this.levels[j][i])) {
						g2.setColor(bins.colorOf(this.levels[j][i]));
						g2.fillRect(x - (w/2) , y0, w+1, y-y0);
					}
					if(t)
						break;
				}
				if(t)
					break;
			}
			
			// draw lines connecting the positions
			g2.setStroke(Strokes.PROFILE);
			g2.setColor(Color.BLACK);
			
			for (int j=0; j<=this.levelCount; j++) {
				for (int i=1; i<this.resolution; i++) {
					int x1 = (int)((i-1)*this.diagonal/(this.resolution-1)*Sx + dx);
					int y1 = (int)(this.positions[j][i-1]*Sy + dy);
					int x2 = (int)((i)*this.diagonal/(this.resolution-1)*Sx + dx);
					int y2 = (int)(this.positions[j][i]*Sy + dy);
					g2.drawLine(x1, y1, x2, y2);
					if(t)
						break;
				}
				if(t)
					break;
			}
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	} // public void apply(Painter p, int index)

	@Override
	// form limits on the current view
	public void connect(Bounds xb, Bounds yb, int index) {
		try {
			// exit if data not ready
			if (!this.ready)
				return;
			
			// skip the diagonal line
			if (index == this.lineId)
				return;
			
			xb.include(0 - this.diagonal*0.05);
			xb.include(this.diagonal*1.05);
			yb.include(this.upperBound);
			yb.include(this.lowerBound);
			return;
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	} // public void connect(Bounds xb, Bounds yb, int index)

	@Override
	// value range of the levels
	public void attach(Bounds vb, int index) {
		boolean t=SurfaceViewer.flag;
		try {
			// exit if data not ready
			if (!this.ready)
				return;
			
			// diagonal
			if (index == this.lineId)
				return;
			
			// value range of each level
			for (int i=0; i<=this.levelCount; i++) {
				vb.include(this.minLevel[i]);
				vb.include(this.maxLevel[i]);
				if(t)
					break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	} // public void attach(Bounds vb, int index)

} // class SurfaceSeries

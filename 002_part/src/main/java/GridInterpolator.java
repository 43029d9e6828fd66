/*
 * Interpolates scattered samples onto a regular grid and draws it as a plot layer. setSamples
 * copies the points, and rebuildGrid or buildGrid then fills each grid node with a weighted mean
 * of every sample, using weights 1/(1+d²), while recording the value range in bounds. apply paints
 * each node as a square colored through the painter's Axis and circles the sample points. connect
 * and attach report the spatial extent and the value range to the plot. setSamples must come
 * before a grid is built, and apply draws only the grid that was last built.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Inverse distance weighting interpolator
*/
public class GridInterpolator implements NodeLinker
{
	protected double[] xs;
	protected double[] ys;
	protected double[] values;
	protected double originX;
	protected double originY;
	protected double cellSize;
	/**
	 * Indexed [x][y]; node (x,y) lies at origin plus index times cellSize.
	 */
	protected double[][] grid = null;  //interpolated grid
	protected Bounds bounds = new Bounds();
	/**
	 * Set by setSamples, buildGrid and the start of apply, and cleared only when apply finishes;
	 * isAvailable returns it.
	 */
	protected boolean dirty = true;  //rebuild before painting
	
	/**
	 * Pads the samples' bounding box by maxSize on every side. Samples at x 0 and 10 with maxSize
	 * 2 give an x range of -2 to 12.
	 */
	public void rebuildGrid(double maxSize, double cellSize)
	{
		try
		{
			grid = null;
			
			double minx = Double.MAX_VALUE, maxx = -Double.MAX_VALUE;
			double miny = Double.MAX_VALUE, maxy = -Double.MAX_VALUE;
			for(int t = 0; t < xs.length; t++)
			{
				minx = Math.min(minx, xs[t] - maxSize);
				maxx = Math.max(maxx, xs[t] + maxSize);
				miny = Math.min(miny, ys[t] - maxSize);
				maxy = Math.max(maxy, ys[t] + maxSize);
			}
			this.buildGrid(minx, miny, maxx, maxy, cellSize);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void buildGrid(double minx, double miny, double maxx, double maxy, double cellSize)
	{
		try
		{
			dirty = true;
			bounds.reset();
			this.grid = null;
			this.cellSize = cellSize;
			
			// With fewer than two samples the grid stays null and bounds stays reset.
			if(this.xs == null) return;
			if(xs.length < 2) return;
			
			// For a range of 0 to 10 with cellSize 3, u is 4, giving nodes at 0, 3, 6 and 9, so
			// the last node can fall short of maxx.
			int u = 1 + (int)((maxx-minx)/cellSize);
			int v = 1 + (int)((maxy-miny)/cellSize);
			originX = minx; originY = miny;
			grid = new double[u][v];
			for(int x = 0; x < u; x++)
			{
				for(int y = 0; y < v; y++)
				{
					double ox = this.originX + x*this.cellSize;
					double oy = this.originY + y*this.cellSize;
					
					grid[x][y] = this.interpolate(ox, oy);
					bounds.include(grid[x][y]);
				}
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * The arrays are copied, so the caller may reuse its own; y and v need at least x.length
	 * entries.
	 */
	public void setSamples(double[] x, double[] y, double[] v)
	{
		try
		{
			dirty = true;
			if(x == null)
			{
				this.xs = null;
				this.ys = null;
				this.values = null;
				return;
			}
			
			this.xs = new double[x.length];
			this.ys = new double[x.length];
			this.values = new double[x.length];
			System.arraycopy(x, 0, this.xs, 0, x.length);
			System.arraycopy(y, 0, this.ys, 0, x.length);
			System.arraycopy(v, 0, this.values, 0, x.length);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public double interpolate(double x, double y)
	{
		// Starting just above zero keeps an empty sample set from giving 0/0; it returns 0 instead
		// of NaN.
		double total = 1.0E-60;
		double numer = 0.0;
		try
		{
			int n = xs.length;
			for(int t = 0; t < n; t++)
			{
				double dx = x - xs[t];
				double dy = y - ys[t];
				//distance attenuation function
				double fd = 1.0/(1.0 + dx*dx + dy*dy);
				numer += fd*values[t];
				total += fd;
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return 0;
		}
		
		return numer/total;
	}
	
	
	@Override
	public boolean isAvailable(int layer)
	{
		return dirty;
	}

	@Override
	public int countAt(int layer)
	{
		return 0;
	}
	
	@Override
	public void apply(Painter painter, int layer)
	{
		try
		{
			dirty = true;
			if(this.xs == null) return;
			// Draws only when the painter's lineWidth is 0.
			if(painter.lineWidth != 0) return;
			
			Axis axis = painter.model;
			PlotView view = painter.view;
			Graphics2D g = painter.graphics;

			//view scale and offset
			double sx = view.getScaleX();
			double ox = view.getOffsetX();
			double sy = view.getScaleY();
			double oy = view.getOffsetY();
			
			//render interpolated cells
			if(this.grid != null)
			{
				// With cellSize 2 and scale 10, each square is 21 pixels wide and centered on its
				// node by the 10-pixel isize.
				int csize = 1+(int)(this.cellSize*sx);
				int isize = csize/2;
				for(int x = 0; x < this.grid.length; x++)
				{
					// grid[0] exists whenever grid does, because u is at least 1.
					for(int y = 0; y < this.grid[0].length; y++)
					{
						//model coordinates of grid cell
						double mx = this.originX + x*cellSize;
						double my = this.originY + y*cellSize;
						int ix = (int)(sx*mx + ox);
						int iy = (int)(sy*my + oy);
						g.setColor(axis.colorOf(this.grid[x][y]));
						g.fillRect(ix-isize, iy-isize, csize, csize);
					}
				}
			}
			
			//render sample points
			g.setColor(Color.black);
			for(int t = 0; t < this.xs.length; t++)
			{
				int sx0 = (int)(sx*this.xs[t] + ox);
				int sy0 = (int)(sy*this.ys[t] + oy);
				// A 14-pixel circle centered on the sample.
				g.drawOval(sx0-7, sy0-7, 14, 14);
			}
			
			dirty = false;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void connect(Bounds x, Bounds y, int layer)
	{
		try
		{
			if(this.xs == null) return;
			if(this.grid == null)
			{
				for(int t = 0; t < this.xs.length; t++)
				{
					x.include(xs[t]);
					y.include(ys[t]);
				}
				return;
			}
			x.include(this.originX);
			// The extent runs one cell past the last node.
			x.include(this.originX + this.grid.length*this.cellSize);
			y.include(this.originY);
			y.include(this.originY + this.grid[0].length*this.cellSize);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void attach(Bounds b, int layer)
	{
		try
		{
			// The value range is reported only once a grid has been built.
			if(this.grid != null) b.merge(bounds);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}

/*
 * Holds a closed polygon as parallel x and y arrays, tests whether a point lies inside it by ray
 * casting, reads and writes it in a small binary format, and as a NodeLinker fills it on a Painter
 * and feeds its coordinates into Bounds. containsPoint leaves the query point and ray direction in
 * queryX, queryY, cosAngle and sinAngle, which segmentsIntersect then reads, so calls on one
 * instance must not interleave. A shape given fewer than three points keeps null arrays and counts
 * as empty.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;

public class PolygonShape implements NodeLinker 
{
	public double[] xs;
	public double[] ys;
	
	/**
	 * Screen-space buffers reused by apply; they start with three slots and are reallocated
	 * whenever the point count differs.
	 */
	protected int[] screenX = new int[3];
	protected int[] screenY = new int[3];
	
	public Color fillColor = new Color(192, 255, 192);
	
	// While nonzero, the point loops stop after their first pass
	public static int controlFlag;

	// loop switches read by some callers; they stay 0
	public static int loopGuard;
	public static int loopMode;
	public static int skip;
	
	public PolygonShape(double[] xs, double[] ys)
	{
		int flag = controlFlag;
		try
		{
			// Fewer than three x values leave both arrays null; otherwise values are copied one by
			// one, so later edits to the caller's arrays don't reach this shape, and ys must be at
			// least as long as xs.
			if (xs.length < 3)
			{
				return;
			}
			
			this.xs = new double[xs.length];
			this.ys = new double[xs.length];
			for (int i = 0; i < xs.length; i++)
			{
				this.xs[i] = xs[i];
				this.ys[i] = ys[i];
				if (flag != 0)
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public PolygonShape(int size)
	{
		try
		{	
			if (size < 3)
			{
				return;
			}
			
			xs = new double[size];
			ys = new double[size];
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public PolygonShape()
	{
		
	}

	public static void runDemo()
	{
		try
		{
			// Tests the centre of a 100 by 100 square: in containsPoint only the right edge
			// (100,0)-(100,100) is crossed (u = 0.5, t = 50), the left edge gives t = -50 and the
			// horizontal edges are parallel, so one crossing means inside and strings[2] is
			// printed.
			PolygonShape shape = new PolygonShape(4);
			try
			{	
				shape.xs[0] = 0;
				shape.ys[0] = 0;
				shape.xs[1] = 100;
				shape.ys[1] = 0;
				shape.xs[2] = 100;
				shape.ys[2] = 100;
				shape.xs[3] = 0;
				shape.ys[3] = 100;
				if (shape.containsPoint(50, 50))
				{
					System.out.println(strings[2]);
				}
			}
			catch (Exception e)
			{
				throw e;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public void clearPoints()
	{
		xs = null;
		ys = null;
	}
	
	public boolean hasEnoughPoints()
	{
		if (xs == null || ys == null)
		{
			return false;
		}
		if (xs.length < 3 || ys.length < 3)
		{
			return false;
		}
		return true;
	}
	
	public void loadFrom(String fileName) throws Exception
	{
		int flag = controlFlag;
		try
		{
			// The points are cleared first, so a missing file, an unknown version or a count under
			// three all leave the shape empty.
			xs = null;
			ys = null;
			
			if (!FileUtils.isFile(fileName))
			{
				return;
			}
			RandomAccessFile f = new RandomAccessFile(fileName, "rw");
			try
			{
				// The file must start with the same header int that saveTo writes; any other value
				// throws, and the exception is logged and rethrown.
				int val = f.readInt();
				if (val != 941854)
				{
					throw new Exception(strings[0]);
				}
			}
			catch (Exception e)
			{
				throw e;
			}
			
			int ver = f.readInt();
			if (ver == 1000)
			{
				int size = f.readInt();
				if (size < 3)
				{
					f.close();
					return;
				}
				
				xs = new double[size];
				ys = new double[size];
				
				for (int i = 0; i < size; i++)
				{
					xs[i] = f.readDouble();
					ys[i] = f.readDouble();
					if (flag != 0)
					{
						break;
					}
				}
			}
			f.close();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	public void saveTo(String fileName)
	{
		int flag = controlFlag;
		try
		{
			// The layout uses RandomAccessFile's big-endian writes: a header int, the version int
			// 1000, a point count int, then each point as an x double followed by a y double. Null
			// points are saved as count 0, which loadFrom reads back as empty.
			RandomAccessFile f = new RandomAccessFile(fileName, "rw");
			try
			{
				int id = 941854;
				int ver = 1000;
				
				f.writeInt(id);
				f.writeInt(ver);
				if (ver == 1000)
				{
					if (xs == null)
					{
						f.writeInt(0);
						f.close();
						return;
					}
					f.writeInt(xs.length);
					for (int i = 0; i < xs.length; i++)
					{
						f.writeDouble(xs[i]);
						f.writeDouble(ys[i]);
						if (flag != 0)
						{
							break;
						}
					}
				}
			}
			catch (Exception e)
			{
				throw e;
			}
			f.close();
			
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public PolygonShape copy()
	{
		try
		{
			if (xs != null)
			{
				return new PolygonShape(xs, ys);
			}
			else
			{
				return new PolygonShape();
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return new PolygonShape();
		}
	}
	
	public double queryX = 0;
	public double queryY = 0;
	
	public boolean containsPoint(double checkX, double checkY)
	{
		int flag = controlFlag;
		try
		{
			if (xs == null)
			{
				return false;
			}
			
			queryX = checkX;
			queryY = checkY;
			
			double minX = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			double maxY = -Double.MAX_VALUE;
			
			double closestDist = Double.MAX_VALUE;
			int closestIndex = -9999;
			
			for (int i = 0; i < xs.length; i++)
			{
				minX = Math.min(xs[i], minX);
				maxX = Math.max(xs[i], maxX);
				minY = Math.min(ys[i], minY);
				maxY = Math.max(ys[i], maxY);
				
				double dist = Math.abs(queryX - xs[i]) + Math.abs(queryY - ys[i]);
				if (dist < closestDist)
				{
					closestDist = dist;
					closestIndex = i;
				}
				if (flag != 0)
				{
					break;
				}
			}
			
			double minDimension = Math.min(maxX - minX, maxY - minY);
			double maxDimension = Math.max(maxX - minX, maxY - minY);
			
			// A query whose Manhattan distance to some vertex is under 0.00001 of the larger
			// bounding-box side counts as inside; for a box 100 wide the tolerance is 0.001.
			if (closestDist < 0.00001 * maxDimension)
			{
				return true;
			}
			// Points on or outside the bounding box are rejected before the ray test, so a point
			// exactly on an axis-aligned outer edge counts as outside.
			if (checkY >= maxY)
			{
				return false;
			}
			if (checkY <= minY)
			{
				return false;
			}
			if (checkX >= maxX)
			{
				return false;
			}
			if (checkX <= minX)
			{
				return false;
			}
			
			// Rotate the ray step by step until it passes through no vertex
			double minAngle = 0.00031415558973857936;
			
			// Starting one step below zero makes the first pass test the ray at angle 0, pointing
			// along +x.
			double currAngle = -minAngle;
			
			boolean onEdge = true;
			
			cosAngle = 1;
			sinAngle = 0;
			
			while (onEdge)
			{
				onEdge = false;
				
				currAngle += minAngle;
				cosAngle = Math.cos(currAngle);
				sinAngle = Math.sin(currAngle);
				
				for (int i = 0; i < xs.length; i++)
				{
					if (onEdge)
					{
						break;
					}
					// Projects the vertex onto the ray. A vertex ahead of the query point whose
					// foot point lies within 0.0000001 of the box size forces another turn,
					// because a ray through a vertex could count one crossing twice or miss it.
					double dotProduct = (xs[i] - queryX) * cosAngle + (ys[i] - queryY) * sinAngle;
					if (dotProduct > 0)
					{
						double ix = checkX + dotProduct * cosAngle;
						double iy = checkY + dotProduct * sinAngle;
						double dist = Math.abs(ix - xs[i]) + Math.abs(iy - ys[i]);
						if (dist < 0.0000001 * maxDimension)
						{
							onEdge = true;
						}
					}
					if (flag != 0)
					{
						break;
					}
				}
				if (flag != 0)
				{
					break;
				}
			}
			
			int intersectionCount = 0;
			// Counts crossings with each edge from point i to i+1, then with the closing edge from
			// the last point back to the first; an odd total means inside.
			for (int i = 0; i < xs.length - 1; i++)
			{
				try
				{
					if (segmentsIntersect(xs[i], ys[i], xs[i + 1], ys[i + 1]))
					{
						intersectionCount++;
					}
				}
				catch (Exception e)
				{
					throw e;
				}
				if (flag != 0)
				{
					break;
				}
			}
			try
			{
				if (segmentsIntersect(xs[0], ys[0], xs[xs.length - 1], ys[xs.length - 1]))
				{
					intersectionCount++;
				}
			}
			catch (Exception e)
			{
				throw e;
			}
			
			if (intersectionCount % 2 == 1)
			{
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return false;
		}
	}
	
	protected boolean segmentsIntersect(double sx1, double sy1, double sx2, double sy2)
	{
		try
		{
			// Solves query + t·(cos, sin) = s1 + u·(s2 − s1); den is the cross product of the ray
			// direction and the segment, so a near-zero den means they are parallel and no
			// crossing is counted.
			double den = sinAngle * (sx2 - sx1) - cosAngle * (sy2 - sy1);
			if (Math.abs(den) < 0.0000001)
			{
				return false;
			}
			
			double u = (sinAngle * (queryX - sx1) - cosAngle * (queryY - sy1)) / den;
			try
			{
				// u must lie strictly between 0 and 1, so touching a segment end does not count;
				// the ray was already turned away from vertices.
				if (u <= 0)
				{
					return false;
				}
				if (u >= 1)
				{
					return false;
				}
			}
			catch (Exception e)
			{
				throw e;
			}
			
			double t = 0;
			
			// t comes from the x equation unless the ray is nearly vertical, where dividing by a
			// small cosine is unstable, and then from the y equation; only t > 0, a hit ahead of
			// the query point, is a crossing.
			if (Math.abs(cosAngle) > 0.01)
			{
				t = (sx1 - queryX + u * (sx2 - sx1)) / cosAngle;
				if (controlFlag != 0)
				{
					t = (sy1 - queryY + u * (sy2 - sy1)) / sinAngle;
				}
			}
			else
			{
				t = (sy1 - queryY + u * (sy2 - sy1)) / sinAngle;
			}
			
			if (t > 0)
			{
				return true;
			}
			
			return false;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return false;
		}
	}
	
	public double cosAngle;
	public double sinAngle = 0;
	
	@Override
	public boolean isAvailable(int id)
	{
		return false;
	}
	
	@Override
	public int countAt(int id)
	{
		return 0;
	}
	
	@Override
	public void apply(Painter painter, int id)
	{
		int flag = controlFlag;
		try
		{
			if (xs == null)
			{
				return;
			}
			if (xs.length < 2)
			{
				return;
			}
			
			if (screenY.length != xs.length)
			{
				screenY = new int[xs.length];
				screenX = new int[xs.length];
			}
			int n = xs.length;
			// Only a painter with lineWidth 0 draws the fill; any other returns after the buffers
			// are sized.
			if (painter.lineWidth != 0)
			{
				return;
			}
			
			PlotView v = painter.view;
			Graphics2D g = painter.graphics;
			g.setColor(fillColor);
			double scaleX = v.getScaleX();
			double translateX = v.getOffsetX();
			double scaleY = v.getScaleY();
			double translateY = v.getOffsetY();
			for (int i = 0; i < n; i++)
			{
				double x = xs[i];
				double y = ys[i];
				// Maps world to screen as scale times coordinate plus offset, truncated toward
				// zero: with scale 2 and offset 10, x = 5 maps to 20.
				screenX[i] = (int)(scaleX * x + translateX);
				screenY[i] = (int)(scaleY * y + translateY);
				if (flag != 0)
				{
					break;
				}
			}
			
			g.fillPolygon(screenX, screenY, screenX.length);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void attach(Bounds bounds, int id)
	{
		
	}
	
	@Override
	public void connect(Bounds bounds1, Bounds bounds2, int id)
	{
		try
		{
			if (xs == null)
			{
				return;
			}
			// Widens the first bounds by every x coordinate and the second by every y coordinate.
			bounds1.includeAll(xs);
			bounds2.includeAll(ys);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	private static final String[] strings;
	static
	{
		// Each string is stored XOR-masked with a repeating five-value key
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length)
			{
				int mask;
				switch (pos % 5)
				{
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 67;
					break;
				default:
					mask = 7;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Draws collection of segments
 */
public class SegmentOverlay implements NodeLinker
{
	protected ArrayList<Segment2> segments = new ArrayList<>();
	
	public Color color = new Color(255,  0,  0, 128);
	public BasicStroke stroke = new BasicStroke(6.0f);
	
	public void addSegment(double x1, double y1, double x2, double y2)
	{
		try
		{
			segments.add(new Segment2(this, x1, y1, x2, y2));
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void clearSegments()
	{
		segments.clear();
	}
	
	@Override
	public boolean isAvailable(int layer)
	{
		return false;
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
			if(painter.lineWidth != 0) return;

			Axis axis = painter.model;
			PlotView view = painter.view;
			Graphics2D g = painter.graphics;

			//draw segment
			g.setStroke(stroke);
			g.setColor(color);
			
			double sx = view.getScaleX();
			double ox = view.getOffsetX();
			double sy = view.getScaleY();
			double oy = view.getOffsetY();

			for(Segment2 s : segments)
			{
   			   g.drawLine((int)(sx*s.x1 + ox), (int)(sy*s.y1 + oy), (int)(sx*s.x2 + ox), (int)(sy*s.y2 + oy));
			}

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
			for(Segment2 s : segments)
			{
				x.include(s.x1);
				x.include(s.x2);
				y.include(s.y1);
				y.include(s.y2);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void attach(Bounds b, int layer)
	{
		
	}
}

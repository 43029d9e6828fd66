import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Draws collection of segments
 */
//*************************************************************************
//**********  SEGMENT OVERLAY  ********************************************
//*************************************************************************
/**
 *  Used to draw an arbitrary overlay consisting of one or more line
 *  segments in 2D space.
 *
 ******************************************************************************/
public class SegmentOverlay implements NodeLinker
{
	protected ArrayList<Segment2> segments = new ArrayList<>();
	
	/**  Drawing color for rendering this object  */
	public Color color = new Color(255,  0,  0, 128);
	/**  Stroke for drawing this object (line thickness and type)  */
	public BasicStroke stroke = new BasicStroke(6.0f);
	
//-------------------------------------------------------------------------------------

	/**  Adds a new segment with coordinates in units of the main 2D model  */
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
	
//-------------------------------------------------------------------------------------

	/**  Removes all segments  */
	public void clearSegments()
	{
		segments.clear();
	}
	
//-------------------------------------------------------------------------------------

	/** <code>isAvailable()</code> always returns false for a SegmentOverlay.  */
	@Override
	public boolean isAvailable(int layer)
	{
		return false;
	}

//-------------------------------------------------------------------------------------

	/** <code>countAt()</code> always returns 0 for a SegmentOverlay.  */
	@Override
	public int countAt(int layer)
	{
		return 0;
	}
	
//-------------------------------------------------------------------------------------

	/**  Draws all line segments accessible via this interface  */
	@Override
	public void apply(Painter painter, int layer)
	{
		int loop = PolygonShape.loopGuard;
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
   			   if (loop != 0) break;
			}

		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
//-------------------------------------------------------------------------------------

	/** <code>connect()</code> iterates through all line segments in the overlay 
	    and updates <code>xBounds</code> and <code>yBounds</code> 
	    with the x and y values accordingly.  */
	@Override
	public void connect(Bounds x, Bounds y, int layer)
	{
		int loop = PolygonShape.loopGuard;
		try
		{
			for(Segment2 s : segments)
			{
				x.include(s.x1);
				x.include(s.x2);
				y.include(s.y1);
				y.include(s.y2);
				if (loop != 0) break;
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
//-------------------------------------------------------------------------------------

	@Override
	public void attach(Bounds b, int layer)
	{
		
	}
}

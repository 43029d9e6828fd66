import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

//*************************************************************************
//**********  SEGMENT OVERLAY  ********************************************
//*************************************************************************
/**
 *  Used to draw an arbitrary overlay consisting of one or more line
 *  segments in 2D space.
 *
 ******************************************************************************/

public class SegmentOverlay implements NodeLinker {

  protected java.util.ArrayList<Segment2> segments = new java.util.ArrayList<Segment2>();

  /**  Drawing color for rendering this object  */
  public Color color = new Color(255, 0, 0, 128);

  /**  Stroke for drawing this object (line thickness and type)  */
  public BasicStroke stroke = new BasicStroke(6);

//-------------------------------------------------------------------------------------

  /**  Adds a new segment with coordinates in units of the main 2D model  */

  public void addSegment(double x1, double y1, double x2, double y2) {
    try {
      segments.add(new Segment2(this, x1, y1, x2, y2));
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

//-------------------------------------------------------------------------------------

  /**  Removes all segments  */

  public void clearSegments() { segments.clear(); }

//-------------------------------------------------------------------------------------

  /** <code>isAvailable()</code> always returns false for a SegmentOverlay.  */

  @Override
  public boolean isAvailable(int axis) { return false; }

//-------------------------------------------------------------------------------------

  /** <code>countAt()</code> always returns 0 for a SegmentOverlay.  */

  @Override
  public int countAt(int axis) { return 0; }

//-------------------------------------------------------------------------------------

  /**  Draws all line segments accessible via this interface  */

  @Override
  public void apply(Painter painter, int axis) {
    int loop = PolygonShape.loopGuard;
    try {
      if (painter.lineWidth != 0) return;
      Axis model = painter.model;
      PlotView view = painter.view;
      Graphics2D g = painter.graphics;
      g.setStroke(stroke);
      g.setColor(color);
      double scaleX = view.getScaleX();
      double offsetX = view.getOffsetX();
      double scaleY = view.getScaleY();
      double offsetY = view.getOffsetY();

      Iterator<Segment2> it = segments.iterator();
      while (it.hasNext()) {
        Segment2 s = it.next();
        int x1 = (int) (scaleX * s.x1 + offsetX);
        int y1 = (int) (scaleY * s.y1 + offsetY);
        int x2 = (int) (scaleX * s.x2 + offsetX);
        int y2 = (int) (scaleY * s.y2 + offsetY);
        g.drawLine(x1, y1, x2, y2);
        if (loop != 0) break;
      }
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

//-------------------------------------------------------------------------------------

  /** <code>connect()</code> iterates through all line segments in the overlay 
      and updates <code>xBounds</code> and <code>yBounds</code> 
      with the x and y values accordingly.  */

  @Override
  public void connect(Bounds xBounds, Bounds yBounds, int axis) {

    int loop = PolygonShape.loopGuard;

    try {
      Iterator<Segment2> it = segments.iterator();
      while (it.hasNext()) {
        Segment2 s = it.next();
        xBounds.include(s.x1);
        xBounds.include(s.x2);
        yBounds.include(s.y1);
        yBounds.include(s.y2);
        if (loop != 0) break;
      }
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

//-------------------------------------------------------------------------------------

  @Override
  public void attach(Bounds bounds, int axis) { }

//-------------------------------------------------------------------------------------

}; //class SegmentOverlay

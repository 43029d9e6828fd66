import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/** This is a sketch response shaper.  The user clicks points along a line,
  * and a double-click turns them into a signal with distance on the x axis
  * and time on the y axis.
  */
public class Sketch extends Tool {
  
  
  /** Is the drawing complete? */
  public boolean ready = false;
  
  /** The color to drawn with */
  public Color color = Color.YELLOW;
  
  /** The stroke to draw with */
  public Stroke stroke = new BasicStroke(4f);
  
   /** How many points so far in the line */
  public int pointCount = 0; 
  
   /** The X[] coordinates */
  public float[] xs = new float[200];
  
   /** The Y[] coordinates */
  public float[] ys = new float[200];
  
   /** Last X cursor position */
  public float cursorX = 0f;
  
   /** Last Y cursor position */
  public float cursorY = 0f;
  
  
  /** Number of points in the finished signal */
  public int playCount = 0;
  
   /** Positions along the finished signal */
  public float[] distances = new float[200];
  
   /** Times of the finished signal */
  public float[] times = new float[200];
  
  
   /** Is the line open? */
  public boolean open = true;
  
   /** Minimum gap between successive points */
  public float minGap = 50;
  
  
   /** The map painter used to adjust the times */
  public MapPainter profile = null;

   /** The traces sketched on: chart x is read as their offset, linear between their positions */
  public DataSet traces = null;
  
   /** TRUE when replaying the signal */
  public boolean replaying = false;
    
   /** Current time in ms.  We use this to test for double-clicks */
  protected long currentTime = System.currentTimeMillis();

   /** Previous time in ms.  We use this to test for double-clicks */
  protected long previousTime = 0;
  
   /** Did the mouse move? */
  public boolean moved = false;
  
   /** Should we repaint on mouse move? */
  public boolean repaintOnMove = false;

  
    /** Compare positions along the line */
  protected void checkSpacing ( ) {

    // get the current points along the line                                 
    try {
      for (int i=1; i<playCount; i++) {

        float d = distances[i] - distances[i-1];

        // complain about wrong spacing of the points 
        if (d < minGap) {
          playCount = 0;
          JOptionPane.showMessageDialog (null, 
            strings[1],
            strings[0],
            JOptionPane.ERROR_MESSAGE);
          return;
        }
      }                                                                      
  }
    
    
  
  catch (Exception e){
      ErrorLogger.log (e);
    }
}
    
  

  
  @Override
  public void handleEvent (InputEvent ev) {
  try {
    
    // reset the redraw flag
    dirty = false;
    moved = false;
    
    // the pressed event happens at the start of the click...
    if (ev.type == EventType3.MousePressed) {
        
      // ...don't care unless it's a left-click
      if (!(ev.mouseEvent.getButton() == MouseEvent.BUTTON1))
        return;

      // check if this is the second click in a quick double-click           
      // see if we are testing the milliseconds or just the multiple-click OS level event
      boolean speed = Prefs.
          get(strings[5], false);
      
      // we can use a preference, or just the user's OS-level speed
      long fast = Math.min(
          Math.max(
          Prefs.
          get(strings[2], 300), 100), 1000 );
      currentTime = System.currentTimeMillis();

      // 100..1000ms
      long diff = currentTime - previousTime;
      previousTime = currentTime;
      boolean go = false;
      if (speed) {
        go = diff < fast;
      } 
      
      else {
        go = ev.mouseEvent.getClickCount() >= 2;
      }
      if (go) {
        
        // cancel if no points
        if (this.pointCount <= 0) {
          System.out.println(strings[4]);
          return;
        }
        
        // double click - Make a sketch signal  
        this.playCount = this.pointCount;     

        for (int i=0; i<playCount; i++) {

          // Use the raw coordinates (x read as the traces' offset when there are traces)
          distances[i] = traces == null ? xs[i] : offsetAt(xs[i]);
          times[i] = ys[i];

          // scale to time?
          if (profile != null) {

            if (profile.scaleByTime) {
              times[i] += (float) (1000.0 * distances[i] / profile.scale);
            }

            // optional offset adjustment
            if (profile.offsetEnabled) {  
              double xx = profile.region.x;
              double yy = profile.region.y;
              times[i] += profile.
                  projectOffset(xx, yy, distances[i], true);
            }
          }          
        }  

      // erase all traces of double click for next pass
      pointCount = 0;
      checkSpacing();
      if (playCount > 0) {
        // notify app that we are done
        notifyListeners(this, null);
      }
      return;
      
    } // double click    
    
      // just adjust the position (single click)      
      System.out.println(strings[3] + this.pointCount);
      xs[pointCount] = (float) ev.view.toWorldX(ev.x);
      ys[pointCount] = (float) ev.view.toWorldY(ev.y);
      this.pointCount++;
      dirty = true;
      return;
      
    }
    
     // mouse move event    
    if (ev.type == EventType3.MouseMoved) {
      this.cursorX = (float) ev.view.toWorldX(ev.x);
      this.cursorY = (float) ev.view.toWorldY(ev.y);
      dirty = true;
      moved = true;
      if (repaintOnMove) {
        notifyListeners(this, null);
      }
    }
  
  }
  catch (Exception e){
      ErrorLogger.log (e);
    }
}
  
  
  
    /** The offset at chart x, from the two traces next to it (the chart x itself without an offset column) */
  protected float offsetAt (float x) throws Exception {
    int column = traces.getSchema().getColumnIndex(AppContext4.TRACES, "offset");
    int n = traces.getRecordCount();
    if (column < 0 || n < 2) return x;
    int i = 1;
    while (i < n - 1 && traces.getRecord(i).display.position < x) i++;
    DrawState a = traces.getRecord(i - 1), b = traces.getRecord(i);
    double share = (x - a.display.position) / (b.display.position - a.display.position);
    double offset = a.getValues().getDouble(column);
    return (float) (offset + share * (b.getValues().getDouble(column) - offset));
  }

    /** Draw a line given in world coordinates */
  protected void drawSegment ( 
      Painter painter, 
      double x0, 
      double y0,
      double x1, 
      double y1) 
  
{ 
  
  try {
  Graphics2D g = painter.graphics;
  PlotView view = painter.view;
  
  // transform to screen coordinates
  double wx = view.getScaleX ();
  double px = view.getOffsetX ();
  double wy = view.getScaleY ();
  double py = view.getOffsetY ();
  int x0p = (int) (x0 * wx + px);     
  int x1p = (int) (x1 * wx + px);
  int y0p = (int) (y0 * wy + py);
  int y1p = (int) (y1 * wy + py);      
  g.drawLine (x0p, y0p, x1p, y1p);
}
  
  catch (Exception e){
      ErrorLogger.log (e);
    }
}
  
  
    /** Draw the line through the points so far */
  @Override
  public void draw (Painter painter) {
  
    
  try {
    Graphics2D g = painter.graphics;
    g.setStroke (stroke);
    g.setColor (color);
    PlotView view = painter.view;    

    // start the line at the origin
    if (pointCount <= 0) {

      // draw the start position to the current mouse cursor (smooth user feedback)
      drawSegment (painter, 0, 0, cursorX, cursorY);

      return;
    }

    // draw the start position to the first point in the line
    drawSegment (painter, 0, 0, xs[0], ys[0]);

    // Draw the segment between the mouse position and the final point in the line
    int i = pointCount - 1;
    drawSegment (painter, xs[i], ys[i], cursorX, cursorY);

    // now draw the trace for everything between the first and last point
    for (i=0; i<pointCount-1; i++) {
      drawSegment (painter, xs[i], ys[i], xs[i+1], ys[i+1]);
    } 

    return;
}
  
  catch (Exception e){
      ErrorLogger.log (e);
    }
}
  
  
  @Override
  public void reset () {
    try {
    dirty = false;
    pointCount = 0;
    }
    catch (Exception e){
      ErrorLogger.log (e);
    }
  }
  
  
  // strings
  
  private static final String[] strings = {

    /* 0 */ decode (""),
    /* 1 */ decode (""),
    /* 2 */ decode (""),
    /* 3 */ decode (""),
    /* 4 */ decode (""), 
    /* 5 */ decode (""), 
    
  };

  // the two preference keys must differ (their encoded text was lost)
  static {
    strings[2] = "sketchDoubleClickTime";
    strings[5] = "sketchUseClickTimer";
  }
    
  /** Decodes an obfuscated string constant */
  private static String decode (String s) {
    char[] cs = s.toCharArray();
    for (int i=0; i<cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 68; break;
        case 1: key = 57; break;
        case 2: key = 5; break;
        case 3: key = 87; break;
        default: key = 104; break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
} // class Sketch
// ----------------------------------------------------------------------------

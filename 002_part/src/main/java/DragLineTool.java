import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 *  This class can be reused whenever a line has to be dragged with the mouse.
 *  It records the start and current point in display and world coordinates
 *  and paints the dragged line.
 */
public class DragLineTool extends Tool {

    /**
     *  Whether the tool is enabled.
     */
    public boolean enabled = false;
    /**
     *  The color to paint the line.
     */
    public Color lineColor = Color.MAGENTA;
    /**
     *  The stroke used to paint the line.
     */
    public Stroke lineStroke = new BasicStroke(3f);

    /**
     *   When set, the line through the start point, mirrored around it,
     *   is painted instead of the dragged segment.
     */
    public boolean hideSegment = false;

    // -----------------------------------------------//
    // --------------------- STATUS ------------------//
    // -----------------------------------------------//
    /**
     *  When a drag operation is active, true.
     */
    public boolean dragging = false;
    /** 
     *  Whether listeners are notified on each drag movement.
     */
    public boolean notifyOnDrag = true;
    /**
     *   This parameter should be set in order to specify a buttonDown
     *   which will enable drag operations.
     */
    public int button = MouseEvent.BUTTON1;

    // -----------------------------------------------//
    // ------------------- LAYOUT --------------------//
    // -----------------------------------------------//
    /**
     *  The start point of the drag line, as display coordinates.
     */
    public int startX, startY;
    /**
     *  The most recent recorded end point of the drag line, as display coordinates.
     */
    public int currentX, currentY;

    /**
     *  The start point of the drag line, as world coordinates.
     */
    public double startWorldX, startWorldY;
    /**
     *  The most recent recorded end point of the drag line, as world coordinates.
     */
    public double currentWorldX, currentWorldY;

    /**
     *   Whether the pointer stayed within 3 pixels of the start point.
     */
    public boolean clicked = true;

    /**
     *  The angle between current  and start corner, given in radians.
     */
    public double angle = 0;
    /**
     *  The length of the drag line, given in world coordinates.
     */
    public double length;
    private static final String releaseText = decode("");

    /**
     *  Reverses the XOR encoding of the string constant.
     */
    private static String decode (String encoded) {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }
    
    @Override
    public void handleEvent (InputEvent e) {
        try{
        if (dragging == false) {
            dirty = false;
            if (e.type != EventType3.MousePressed)
                return;
            if (e.mouseEvent.getButton() != this.button)
                return;
            this.startX = e.x;
            this.startY = e.y;
            startWorldX = e.view.toWorldX(startX);
            startWorldY = e.view.toWorldY(startY);

            this.currentY = e.y;
            this.currentX = e.x;
            currentWorldX = e.view.toWorldX(currentX);
            currentWorldY = e.view.toWorldY(currentY);

            dragging = true;
        }
        else
            if (e.type == EventType3.MouseDragged) {
                dirty = true;
                this.currentY = e.y;
                this.currentX = e.x;
                currentWorldX = e.view.toWorldX(currentX);
                currentWorldY = e.view.toWorldY(currentY);

                clicked = (Math.abs(currentX - startX) < 3 && Math.abs(currentY - startY) < 3);
                if (clicked) {
                    length = 0;
                    angle = 0;
                }
                if (!clicked || Tool.passThrough) {
                    double dx = currentWorldX - startWorldX;
                    double dy = currentWorldY - startWorldY;
                     angle = Math.atan2(dy, dx);
                      length = Math.sqrt(dx * dx + dy * dy);
                }

                if (notifyOnDrag)
                    notifyListeners(this, null);
            }
            else
                if (e.type == EventType3.MouseReleased) {

                    dirty = false;
                    dragging = false;

                    this.currentY = e.y;
                    this.currentX = e.x;
                    currentWorldX = e.view.toWorldX(currentX);
                    currentWorldY = e.view.toWorldY(currentY);

                    clicked = (Math.abs(currentX - startX) < 3 && Math.abs(currentY - startY) < 3);
                    if (clicked) {
                        length = 0;
                        angle = 0;
                    }
                    if (!clicked || Tool.passThrough) {
                        double dx = currentWorldX - startWorldX;
                        double dy = currentWorldY - startWorldY;
                        angle = Math.atan2(dy, dx);
                        length = Math.sqrt(dx * dx + dy * dy);
                    }
                    System.out.println(releaseText);
                    /// notify all listeners that we selected something
                    notifyListeners(this, null);

                }


        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     *  Overridden to highlight the current drag line selection with this object's
     *  appearance parameters.
     */
    @Override
    public void draw (Painter painter) {
        try {
            if (dragging == false)
                return;
            

            Graphics2D g = painter.graphics;
           
            g.setStroke(lineStroke);
            g.setColor(lineColor);
            

            if (hideSegment == false) {
                g.drawLine(startX, startY, currentX, currentY);
                if (!Tool.passThrough)
                    return;
            }

            int dx = (currentX - startX);
            int dy = (currentY - startY);

            g.drawLine(startX - dx, startY - dy, startX + dx, startY + dy);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void reset () {
        try {
            dragging = false;
            dirty = false;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

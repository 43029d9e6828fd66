import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A mouse or key event as a chart (ChartContext) hands it to its tools: its kind, the pixel position, the modifier
 * keys, the Swing event it comes from, and the plot view it happened on (view.toWorldX/Y turn pixels into values).
 */
public class InputEvent {

    public EventType3 type;
    public MouseEvent mouseEvent;
    public KeyEvent keyEvent;
    public int x;
    public int y;
    public boolean shiftDown;
    public boolean altDown;
    public boolean controlDown;
    public PlotView view;

    /** a mouse event at its pixel position */
    public InputEvent(EventType3 type, MouseEvent event, PlotView view) {
        this.type = type;
        this.mouseEvent = event;
        this.view = view;
        this.x = event.getX();
        this.y = event.getY();
        this.shiftDown = event.isShiftDown();
        this.altDown = event.isAltDown();
        this.controlDown = event.isControlDown();
    }

    /** a key event; the position is the last mouse position over the chart */
    public InputEvent(EventType3 type, KeyEvent event, PlotView view, int x, int y) {
        this.type = type;
        this.keyEvent = event;
        this.view = view;
        this.x = x;
        this.y = y;
        this.shiftDown = event.isShiftDown();
        this.altDown = event.isAltDown();
        this.controlDown = event.isControlDown();
    }
}

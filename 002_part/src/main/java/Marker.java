/**
 * Watches input events and acts only on a mouse press made with its configured button. On such a
 * press it records the pixel position, the matching world coordinates from the event's view and
 * the control, alt and shift states, then notifies its listeners with itself as the source. It
 * ignores all other events. draw and reset do nothing, so the fields keep the values from the last
 * accepted press.
 */
public class Marker extends Tool {

    public int button;
    public int pressX;
    public int pressY;
    public double startX;
    public double startY;
    public boolean ctrlDown;
    public boolean altDown;
    public boolean shiftDown;

    public Marker(final int aButton) {
        super();
        this.button = 1;
        this.button = aButton;
    }

    @Override
    public void handleEvent(final InputEvent anEvent) {
        try {
            if (anEvent.type != EventType3.MousePressed) {
                return;
            }
            if (anEvent.mouseEvent.getButton() != this.button) {
                return;
            }
            this.pressX = anEvent.x;
            this.pressY = anEvent.y;
            this.startX = anEvent.view.toWorldX(this.pressX);
            this.startY = anEvent.view.toWorldY(this.pressY);
            this.ctrlDown = anEvent.controlDown;
            this.altDown = anEvent.altDown;
            this.shiftDown = anEvent.shiftDown;
            notifyListeners(this, null);
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    @Override
    public void draw(final Painter aPainter) {
    }

    @Override
    public void reset() {
    }
}

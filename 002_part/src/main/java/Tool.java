/**
 * A mouse tool of a chart: the chart (ChartContext.addTool) hands it each mouse and key event on its view
 * (handleEvent) and lets it draw its feedback over the layers (draw); the tool tells its listeners
 * (addListener, notifyListeners) what the user did. dirty is set while the tool has new feedback to show,
 * so the chart redraws.
 */
public abstract class Tool extends ListenerList {

    // opaque loop switch read by DragLineTool and RangeModel; stays false
    public static boolean passThrough = false;

    public boolean dirty = false;

    public abstract void handleEvent(InputEvent event);

    public abstract void draw(Painter painter);

    /** drops a drag or edit in progress */
    public abstract void reset();
}

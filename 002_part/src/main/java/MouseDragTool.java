/**
 * Follows one mouse drag with the chosen button. A press with that button records the screen point
 * and its world coordinates and starts the drag. While dragging, each drag or release event
 * updates the point, the world coordinates and the shift state and notifies listeners. Drawing and
 * reset do nothing.
 */
public class MouseDragTool extends Tool {

	public boolean dragging;
	public boolean active;
	public int button;
	public int pointX;
	public int pointY;
	public double worldX;
	public double worldY;
	public boolean shiftDown;

	public MouseDragTool()
	{
		dragging=false;
		active=true;
		button=1;
	}

	@Override
	public void handleEvent(InputEvent e)
	{
		try {
			if (!dragging) {
				if (e.type!=EventType3.MousePressed) {
					return;
				}
				if (e.mouseEvent.getButton()!=button) {
					return;
				}
				pointX=e.x;
				pointY=e.y;
				worldX=e.view.toWorldX(pointX);
				worldY=e.view.toWorldY(pointY);
				dragging=true;
			} else {
				if (e.type==EventType3.MouseDragged) {
					pointX=e.x;
					pointY=e.y;
					worldX=e.view.toWorldX(pointX);
					worldY=e.view.toWorldY(pointY);
					dragging=true;
					shiftDown=e.shiftDown;
					notifyListeners(this,null);
				} else if (e.type==EventType3.MouseReleased) {
					// Cleared first so that listeners notified below see a release as dragging
					// being false.
					dragging=false;
					pointX=e.x;
					pointY=e.y;
					worldX=e.view.toWorldX(pointX);
					worldY=e.view.toWorldY(pointY);
					shiftDown=e.shiftDown;
					notifyListeners(this,null);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void draw(Painter painter)
	{
	}

	@Override
	public void reset()
	{
	}
}

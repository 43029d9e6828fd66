/**
 * Tool that reacts only to mouse-move events: it saves the pixel position, converts it to world
 * coordinates through the event's view, then notifies listeners. It draws nothing and has no state
 * to reset.
 */
public class MouseTracker extends Tool{

	@Override
	public void handleEvent(InputEvent event){
		try{
			if(event.type!=EventType3.MouseMoved){
				return;
			}

			this.mouseX=event.x;
			this.mouseY=event.y;

			this.valueX=event.view.toWorldX(this.mouseX);
			this.valueY=event.view.toWorldY(this.mouseY);

			this.notifyListeners(this,null);

		}catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	@Override
	public void draw(Painter painter){
	}

	@Override
	public void reset(){
	}

	public int mouseX;
	public int mouseY;
	public double valueX;
	public double valueY;

}

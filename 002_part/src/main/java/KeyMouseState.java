/*
 * Keeps the latest input state: modifier flags from every event, pointer position in view and
 * world coordinates on mouse moves, and the key from key presses. Only key presses notify
 * listeners, and they do so after all fields are updated.
 */
import java.awt.event.KeyEvent;

public class KeyMouseState extends Tool {
	public int mouseX;
	public int mouseY;

    public double mouseXValue;
	public double mouseYValue;

	public int keyCode;
	public char keyChar;
	
	public boolean shiftDown;
	public boolean altDown;
	public boolean ctrlDown;
		
	public boolean escapePressed;

	@Override
	public void draw(Painter painter) {}
 
	@Override
	public void reset() {
	}
	
	@Override
	public void handleEvent(InputEvent event) {
		try{
			this.shiftDown = event.shiftDown;
			this.altDown = event.altDown;
			this.ctrlDown = event.controlDown;
			
			if (event.type == EventType3.MouseMoved) {
				this.mouseX = event.x;
				this.mouseY = event.y;
	            this.mouseXValue = event.view.toWorldX(this.mouseX);
				this.mouseYValue = event.view.toWorldY(this.mouseY);
			}
			else if(event.type == EventType3.KeyPressed){
				this.keyChar = event.keyEvent.getKeyChar();
				this.keyCode = event.keyEvent.getKeyCode();
				
				// Set on each key press and unchanged by other events, so it stays true until the
				// next key press.
				this.escapePressed = keyCode==KeyEvent.VK_ESCAPE;
	
				notifyListeners(this,null);
			}
		} catch(Exception e){ ErrorLogger.log(e); }
	}		
}

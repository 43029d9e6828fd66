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
	public void onFrame(Painter painter) {}
 
	@Override
	public void reset() {
	}
	
	@Override
	public void onEvent(InputEvent event) {
		try{
			this.shiftDown = event.shift;
			this.altDown = event.alt;
			this.ctrlDown = event.ctrl;
			
			if (event.type == EventType3.MouseMoved) {
				this.mouseX = event.x;
				this.mouseY = event.y;
	            this.mouseXValue = event.transform.toValueX(this.mouseX);
				this.mouseYValue = event.transform.toValueY(this.mouseY);
			}
			else if(event.type == EventType3.KeyPressed){
				this.keyChar = event.keyEvent.getKeyChar();
				this.keyCode = event.keyEvent.getKeyCode();
				
				this.escapePressed = keyCode==KeyEvent.VK_ESCAPE;
	
				notifyListeners(this,null);
			}
		} catch(Exception e){ ErrorLogger.log(e); }
	}		
}

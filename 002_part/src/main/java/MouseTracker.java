public class MouseTracker extends Tool{

	@Override
	public void onEvent(InputEvent event){
		try{
			if(event.type!=EventType3.MouseMoved){
				return;
			}

			this.mouseX=event.x;
			this.mouseY=event.y;

			this.valueX=event.transform.toValueX(this.mouseX);
			this.valueY=event.transform.toValueY(this.mouseY);

			this.fireEvent(this,null);

		}catch(Exception error){
			ErrorLogger.log(error);
		}
	}

	@Override
	public void onPaint(Painter painter){
	}

	@Override
	public void onUpdate(){
	}

	public int mouseX;
	public int mouseY;
	public double valueX;
	public double valueY;

}

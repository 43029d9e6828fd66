/*
 * Bundles drawing state (axis, plot view, Graphics2D, label placer and line width) and maps world
 * coordinates to pixels for lines.
 */
import java.awt.Graphics2D;

public class Painter{

  public Painter(){
    model=null;
    view=null;
    graphics=null;
    labels=new LabelPlacer();
		lineWidth=1;
  }
  public Axis model;
  public PlotView view;
  public Graphics2D graphics;
  public LabelPlacer labels;
	public int lineWidth;

	public void drawLine(double x1,double y1,double x2,double y2){
		try{
			// Each point becomes value times scale plus offset, cut toward zero by the int cast; x
			// 2 with scale 10 and offset 5 gives pixel 25. If view or graphics is unset, the null
			// access is logged and nothing is drawn.
			int ax=(int)( x1*view.getScaleX()+view.getOffsetX() ),
			ay=(int)( y1*view.getScaleY()+view.getOffsetY() ),
			bx=(int)( x2*view.getScaleX()+view.getOffsetX()),
			by=(int)( y2*view.getScaleY()+view.getOffsetY());

			graphics.drawLine(ax,ay,bx,by);

		}catch(Exception error){
			ErrorLogger.log(error);
		}
	}


}

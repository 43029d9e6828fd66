/*
 * Draws a straight annotation between a start point and an end point, given in data coordinates,
 * with a marker shape at each end. apply draws only when enabled is true and the painter's
 * lineWidth equals seriesIndex. It maps both points to pixels with the view's scale and offset,
 * then clears dirty. isAvailable returns enabled && dirty, so after one paint it reports false
 * until dirty is set again. connect widens the plot bounds so both endpoints fit, putting x values
 * into plot and y values into parentPlot.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class LineAnnotation implements NodeLinker{
	public double startX;
	public double startY;
	public double endX;
	public double endY;
	
	public boolean enabled =false;
	public boolean dirty = true;
	public MarkerShape startShape = MarkerShape.X;
	public Color startColor = Color.BLUE;
	public int startSize = 11;
	public MarkerShape endShape = MarkerShape.HollowOval;
	public Color endColor =Color.GREEN;
	public int endSize = 11;
	public boolean showStartMarker=true;
	
	/**
	 * Compared with the painter's lineWidth to pick the pass that draws this annotation, and
	 * returned unchanged by countAt.
	 */
	public int seriesIndex = 0;
	public Color lineColor = Color.YELLOW;
	
	private static final String LABEL = decode("");

	// Decodes a string constant kept in scrambled form.
	private static String decode(String s){
		char[] cs = s.toCharArray();
		for(int n=0;n<cs.length;n++){
			int key;
			switch(n%5){
				case 0: key=18; break;
				case 1: key=114; break;
				case 2: key=48; break;
				case 3: key=126; break;
				default: key=92; break;
			}
			cs[n]=(char)(cs[n]^key);
		}
		return new String(cs).intern();
	}
	
	@Override
	public void attach(Bounds plot,int line){
		
	}

	@Override
	public void apply(Painter p,int line){
		try{
			if(!this.enabled)return;
			if(p.lineWidth!=this.seriesIndex) return;
			System.out.println(LineAnnotation.LABEL);

			Axis plot=p.model;
			PlotView view=p.view;
			Graphics2D g=p.graphics;
			
			double x_scale = view.getScaleX();
			double x_offset = view.getOffsetX();
			double y_scale = view.getScaleY();
			double y_offset = view.getOffsetY();
			
			g.setStroke(Strokes.DEFAULT);

			
			//Paint Start
			int x1 = (int)(this.startX*x_scale + x_offset);
			int y1 = (int)(this.startY*y_scale + y_offset);
			g.setColor(this.startColor);
			if(showStartMarker){
				drawShape(g,this.startShape,x1,y1,this.startSize);
			}
			
			//Paint end
			int x2 = (int)(this.endX*x_scale + x_offset);
			int y2 = (int)(this.endY*y_scale + y_offset);
			g.setColor(this.endColor);
			if(showStartMarker){
				drawShape(g,this.endShape,x2,y2,this.endSize);
			}
			
			//Paint Connector
			g.setColor(this.lineColor);
			g.drawLine(x1,y1,x2,y2);
			
			// After a completed paint isAvailable returns false. An exception before this point
			// leaves dirty set.
			this.dirty=false;
		}catch(Exception err){ErrorLogger.log(err);}
	}
	
	protected void drawShape(Graphics2D g,MarkerShape shape,int x,int y,int width){
		try{
			// The radius uses integer division, so width 11 gives radius 5. The X then spans 10
			// pixels, while the oval or square spans 11 with its left and top edge at x-5 and y-5.
			int radius = width/2;
			if(shape==MarkerShape.X){
				g.drawLine(x-radius,y-radius,x+radius,y+radius);
				g.drawLine(x-radius,y+radius,x+radius,y-radius);				
			}else if(shape==MarkerShape.HollowOval){
				g.drawOval(x-radius,y-radius,width,width);
			}else g.fillRect(x-radius,y-radius,width,width);
			
		}catch(Exception err){ErrorLogger.log(err);}
	}

	@Override
	public boolean isAvailable(int line){		
		if(!this.enabled) return false;
		return this.dirty;
	}
	@Override
	public int countAt(int line){
		return this.seriesIndex;
	}

	@Override
	public void connect(Bounds plot,Bounds parentPlot,int line){
		try{
			if(!this.enabled) return;
			// When disabled, connect adds nothing to either bounds object.
			plot.include(startX); //X
			parentPlot.include(startY); //Y
			plot.include(endX);
			parentPlot.include(endY);
		}catch(Exception err){ErrorLogger.log(err);}
	}
}

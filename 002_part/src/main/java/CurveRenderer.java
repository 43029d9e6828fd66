/*
 * Draws a green curve over the chart from the trace records: for each pair of neighbouring
 * records, apply reads their "offset" values, turns each into a height sqrt(radius² +
 * (1000·offset/length)²), and joins the two points placed at the records' display positions
 * through the view's scale and offset. The other NodeLinker methods report nothing available and a
 * count of one, and do nothing.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CurveRenderer implements NodeLinker
{
   /**
    * Left at 0, apply returns before drawing until radius is set to at least 10.
    */
   public double radius=0;
   public double length;
   public double angle=25;
   // the traces on the chart: the curve runs through their positions at the times of their offsets
   public DataSet traces=new DataSet();

   @Override
   public boolean isAvailable(int index)
   {
      return false;
   }

   @Override
   public int countAt(int index)
   {
      return 1;
   }

   @Override
   public void apply(Painter canvas,int index)
   {
      int f=PolygonShape.loopGuard;

      try 
      {
         if (canvas.lineWidth!=1) return;
         if (length<10) return;
         if (radius<10) return;
         if (angle<1) return;

         // With angle 25, s is 1.25 and s1 is 1.5625, so with radius 100 and length 1000 maxy is
         // 0.001·100·1000·0.75 = 75; an offset of 75 gives y 75 and a height of sqrt(100²+75²) =
         // 125, which is radius·s and the highest point drawn.
         double s=1+(0.01*angle);
         double s1=s*s;

         double maxy=0.001*radius*length*Math.sqrt(s1-1);
         // With fewer than two records the loop never runs and nothing is drawn.
         int pointCount=traces.getRecordCount();
         int column=traces.getSchema().getColumnIndex(AppContext4.TRACES,"offset");
         if (column<0) return;
         Axis model=canvas.model;
         PlotView viewport=canvas.view;
         Graphics2D g=canvas.graphics;
         double ax=viewport.getScaleX();
         double bx=viewport.getOffsetX();
         double ay=viewport.getScaleY();
         double by=viewport.getOffsetY();
         g.setColor(Color.green);
         g.setStroke(Strokes.DEFAULT);
          
         for (int i=1;i<pointCount;i++)
         {
            DrawState t0=traces.getRecord(i-1);
            DrawState t1=traces.getRecord(i);
            double x0=t0.getValues().getDouble(column);
            double x1=t1.getValues().getDouble(column);
            if (Math.max(Math.abs(x0),Math.abs(x1))>maxy) continue;
            double y0=1000*x0/length;
            double y1=1000*x1/length;
            int x2=(int) ((t0.display.position*ax)+bx); 
            int x3=(int) ((t1.display.position*ax)+bx);
            int y2=(int) ((Math.sqrt((radius*radius)+(y0*y0))*ay)+by);
            int y3=(int) ((Math.sqrt((radius*radius)+(y1*y1))*ay)+by);
            g.drawLine(x2,y2,x3,y3);
            if (f!=0) break;
         }
      }
      catch (Exception e) 
      {       
         ErrorLogger.log(e);
      }      
   }

   @Override
   public void connect(Bounds node1,Bounds node2,int index){}
   @Override
   public void attach(Bounds parentNode,int index){}

}

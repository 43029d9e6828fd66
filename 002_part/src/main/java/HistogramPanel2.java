/*
 * Draws a histogram of an Axis's per-bin counts on a Swing panel, with a logarithmic or a linear
 * frequency scale chosen by logScale. setData stores the source and asks for a repaint.
 * paintComponent then either hands off to paintLogScale or draws linear bars itself. Both paths
 * clear the panel to white and stop early when there is no data, no positive count or too little
 * room. They then color each bar with getColor, draw horizontal frequency grid lines and add a
 * value tick row under the bars, with exceptions sent to ErrorLogger instead of escaping the paint
 * call.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel2 extends JPanel
{

   /**
    * Supplies the bin counts, the per-bin colors and the min and max of the value range, all read
    * again on every paint.
    */
   protected Axis data;

   /**
    * Read on every paint, so changing it takes effect on the next repaint.
    */
   public boolean logScale = true;

   final ChartContext owner;

   public HistogramPanel2(final ChartContext owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Wraps repaint so that any exception it throws is logged rather than passed to the caller.
    */
   public void refresh() {
      try {
         this.repaint();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   /**
    * Passing null makes the next paint show only the white background.
    */
   public void setData(final Axis data)
   {
      this.data = data;
      this.repaint();
   }

   protected void paintLogScale(final Graphics g)
   {
	   try {
	      final Dimension areaSize = this.getSize();
	      final Graphics2D g2 = (Graphics2D) g;
	
	      // Clear drawing area
	      g2.setColor(Color.WHITE);
	      g2.fillRect(0, 0, areaSize.width, areaSize.height);
	
	      if (this.data == null) {
	         return;
	      }
	
	      // Get data ranges
	      final int maxFrequency = this.data.getMaxCount();
	      final int bins = this.data.getBinCount();
	      if (maxFrequency <= 0) {
	         return;
	      }
	
	      // Determine the available space for the bars
	
	      // Left/right
	      final int xMin = 80;
	      // The plot runs from 80 px on the left, leaving room for the frequency labels, to 15 px
	      // short of the right edge.
	      final int xMax = areaSize.width - 15;
	      final int xLength = xMax - xMin;
	      if (xLength < 20) {
	         return;
	      }
	
	      // Top/bottom
	      final int yMin =+10;
	      final int yMax = areaSize.height - 30;
	      // A further 10 px is taken off because the log mapping puts a count of one at yMax - 10,
	      // not at yMax.
	      final int yLength = yMax - yMin - 10;
	      if (yLength < 20) {
	         return;
	      }
	
	      // Determine the size of each bar
	      final double xPerBar = (double) xLength / (double) bins;
	      // Smallest power of ten that is at least the maximum frequency
	      int logMaxFrequency = 10;
	      // Rounds up to a power of ten of at least 10; for a maximum of 250 this gives 1000.
	      while (logMaxFrequency < maxFrequency) {
	         logMaxFrequency *= 10; 
	      }
	      // The factor is negative because log10(1) is 0, so larger counts get smaller y values.
	      // With a height of 300, yMax is 270 and yLength is 250, so the factor is 250 / -3 =
	      // -83.3.
	      final double yPerLogFrequency = (double) yLength / (Math.log10(1) - Math.log10(logMaxFrequency));
	      // The log10(1) term is zero, so yZero is yMax - 10, here 260.
	      final double yZero = (yMax - 10) - yPerLogFrequency * Math.log10(1);
	
	      // Draw bars
	      g2.setColor(Color.BLUE);
	      for (int iBin = 0; iBin < bins; ++iBin) {
	         final int frequency = this.data.getCount(iBin);
	         // Zero counts are skipped because log10(0) is undefined. A count of one still gets a
	         // 10 px stub from yZero down to yMax.
	         if (frequency >= 1) {
	            g2.setColor(this.data.getColor(iBin));
	
	            final int x = xMin + (int) (iBin * xPerBar);
	            // In the example above, a count of 100 gives 2 * -83.3 + 260 = 93, so the bar is
	            // 177 px tall.
	            final int y = (int) (Math.log10(frequency) * yPerLogFrequency + yZero);
	            // The bar is one pixel wider than its slot so truncated x positions leave no gaps
	            // between neighbours.
	            g2.fillRect(x, y, (int) (1 + xPerBar), yMax - y);
	         }
	      }
	
	      // show value scale along the x-axis
	
	      final double min = this.data.getMin();
	      final double max = this.data.getMax();
	
	      final double xRange = max - min;
	      // A near-zero value span would make the pixels-per-value scale blow up, so the labels
	      // are left out.
	      if (xRange < 0.0001) {
	         return;
	      }
	
	      g2.setFont(AxisFont.standard);
	
	      final int fontHeight = g2.getFontMetrics().getHeight();
	      g2.setColor(Color.BLACK);
	
	      // Draws a grid line at each power of ten from 1 up to logMaxFrequency, with its label
	      // right-aligned 3 px left of the plot.
	      for (double f = 1.0; f <= logMaxFrequency; f *= 10.0) {
	          final int y = (int) (Math.log10(f) * yPerLogFrequency + yZero);
	          
	          g2.drawLine(xMin, y, xMax, y);
	          String label=CsvParser.format(f, xRange, true); 
	          g2.drawString(label, xMin - g2.getFontMetrics().stringWidth(label) - 3, y + fontHeight / 2);
	      }
	      
	      // spacing between x-axis ticks 
	           
	      final double xPerValue = (double) (xLength - 1)/ xRange;
	      // Together with xMin, this maps min to the left edge and max to xLength - 1 px to its
	      // right.
	      final double xZero = 0.0 - xPerValue * min;
	
	      final double tick_period = TickMath.step(xRange, 10);
	      // Snaps the first tick to a multiple of the step by truncating the quotient; with min
	      // 3.7 and a step of 0.5 it starts at 3.5.
	      final double value = (int) (min / tick_period) * tick_period;
	      
	      final int tick_top = yMax;
	      final int tick_bottom = yMax + 6;
	
	      g2.drawLine(xMin, yMax, xMax, yMax);
	
	      int lastTextEnd = -99999;
	      for (double tick_value = value; tick_value < max; tick_value += tick_period) {
	         final String label = CsvParser.format(tick_value, xRange, true);
	         final int tick_x = xMin + (int) (tick_value * xPerValue + xZero);
	
	         g2.drawLine(tick_x, tick_top, tick_x, tick_bottom);
	
	         final int labelWidths = g2.getFontMetrics().stringWidth(label);
	         final int labelX = tick_x - labelWidths / 2;
	
	         // A label is drawn only if it starts more than 12 px past the end of the last one
	         // drawn. The -99999 start value lets the first label through.
	         if (labelX > lastTextEnd + 12) {
	            lastTextEnd = tick_x + labelWidths / 2;
	
	            final int y = tick_bottom + fontHeight;
	
	            g2.drawString(label, labelX, y);
	         }
	      }
	   }
	   catch(Exception ex) {
		   ErrorLogger.log(ex);
	   }
   }


   @Override
   public void paintComponent(final Graphics g)
   {
	   try {
		      final Dimension areaSize = this.getSize();
		      final Graphics2D g2 = (Graphics2D) g;
		
		      // Log mode does all of its own drawing, including the background.
		      if (this.logScale) {
		         this.paintLogScale(g);
		         return;
		      }
		
		      // Clear drawing area
		      g2.setColor(Color.WHITE);
		      g2.fillRect(0, 0, areaSize.width, areaSize.height);
		
		      if (this.data == null) {
		         return;
		      }
		
		      // Get data ranges
		      final int maxFrequency = this.data.getMaxCount();
		      final int bins = this.data.getBinCount();
		      if (maxFrequency <= 0) {
		         return;
		      }
		
		      // Determine the available space for the bars
		
		      // Left/right
		      final int xMin = 80;
		      final int xMax = areaSize.width - 15;
		      final int xLength = xMax - xMin;
		      if (xLength < 20) {
		         return;
		      }
		
		      // Top/bottom
		      final int yMin = +10;
		      final int yMax = areaSize.height - 30;
		      final int yLength = yMax - yMin;
		      if (yLength < 20) {
		         return;
		      }
		
		      // Determine the size of each bar
		      final double xPerBar = (double) xLength / (double) bins;
		      // With a height of 300, yLength is 260; for a maximum count of 50 this gives 5.2 px
		      // per count, so a count of 25 reaches y = 140.
		      final double yPerFrequency = (double) yLength / (double) maxFrequency;
		
		      // Draw bars
		      g2.setColor(Color.BLUE);
		      for (int iBin = 0; iBin < bins; ++iBin) {
		         final int frequency = this.data.getCount(iBin);
		
		         if (frequency > 0) {
		            g2.setColor(this.data.getColor(iBin));
		
		            final int x = xMin + (int) (iBin * xPerBar);
		            final int y = yMax - (int) (frequency * yPerFrequency);
		            g2.fillRect(x, y, (int) (1 + xPerBar), yMax - y);
		         }
		      }
		
		
		      // show value scale along the x-axis
		
		      final double min = this.data.getMin();
		      final double max = this.data.getMax();
		
		      final double xRange = max - min;
		      if (xRange < 0.0001) {
		         return;
		      }
		
		     
		      {
		         final double tick_period = TickMath.step(maxFrequency, 10);
		          double value = tick_period;
		          
		         g2.setFont(AxisFont.standard);
		
		         final int fontHeight = g2.getFontMetrics().getHeight();
		         g2.setColor(Color.BLACK);
		
		         // Grid lines begin one step above zero and stop before maxFrequency, so there is
		         // none at the baseline or at the top.
		         for(value=tick_period;value<maxFrequency;value+=tick_period) {
		        	  final int y = (int) (yMax-(value) * yPerFrequency);
		              
		             g2.drawLine(xMin, y, xMax, y);
		             String label=CsvParser.format(value, xRange, true); 
		             g2.drawString(label, xMin - g2.getFontMetrics().stringWidth(label) - 3, y + fontHeight / 2);
		         }
		         
		      }
		      
		      // spacing between x-axis ticks 
		           
		      final double xPerValue = (double) (xLength - 1)/ xRange;
		      final double xZero = 0.0 - xPerValue * min;
		
		      final double tick_period = TickMath.step(xRange, 10);
		      final double value = (int) (min / tick_period) * tick_period;
		      
		      final int tick_top = yMax;
		      final int tick_bottom = yMax + 6;
		
		      g2.drawLine(xMin, yMax, xMax, yMax);
		
		      int lastTextEnd = -99999;
		      // Same tick and label-spacing logic as the log view.
		      for (double tick_value = value; tick_value < max; tick_value += tick_period) {
		         final String label = CsvParser.format(tick_value, xRange, true);
		         final int tick_x = xMin + (int) (tick_value * xPerValue + xZero);
		
		         g2.drawLine(tick_x, tick_top, tick_x, tick_bottom);
		
		         final int labelWidths = g2.getFontMetrics().stringWidth(label);
		         final int labelX = tick_x - labelWidths / 2;
		
		         if (labelX > lastTextEnd + 12) {
		            lastTextEnd = tick_x + labelWidths / 2;
		
		            final int y = tick_bottom + g2.getFontMetrics().getHeight();
		
		            g2.drawString(label, labelX, y);
		         }
		      }
	   }
	   catch(Exception ex) {
		   ErrorLogger.log(ex);
	   }
   }

}

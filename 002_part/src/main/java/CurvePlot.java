/*
 * Draws one resampled series as x against another as y over a time range, redrawing whenever
 * either changes. setSeries hands each series to its own Resampler, setRange sets the sampled
 * times, and both call repaint. paintComponent walks the range twice in steps of one: first to
 * find the largest absolute value, then to join consecutive samples with lines around the panel
 * centre.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Plots one series against another as a parametric curve.
 */
public class CurvePlot
	extends JPanel
{
	protected DrawState firstSeries = null;
	protected DrawState secondSeries = null;
	/**
	 * Both bounds start at -100, so until setRange is called the range holds only the time -100
	 * and no segment is drawn.
	 */
	protected double rangeStart = -100;
	protected double rangeEnd = -100;
	protected Resampler xFunction = new Resampler();
	protected Resampler yFunction = new Resampler();

	public CurvePlot()
	{
		super();
		boolean x = DataExporter.stopRequested;
		if (AppContext4.guardFlag) DataExporter.stopRequested = !x;
	}

	public void setRange(double inStart, double inEnd)
	{
		rangeStart = inStart;
		rangeEnd = inEnd;
		repaint();
	}

	public void setSeries(DrawState inSeries1, DrawState inSeries2)
	{
		try
		{
			firstSeries = inSeries1;
			secondSeries = inSeries2;
			xFunction.setRecord(firstSeries);
			yFunction.setRecord(secondSeries);
			repaint();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void paintComponent(Graphics inGraphics)
	{
		boolean x = DataExporter.stopRequested;
		try
		{
			Graphics2D g2 = (Graphics2D)inGraphics;

			int innerWidth = getSize().width;
			int innerHeight = getSize().height;

			// Display a white background.
			g2.setColor(Color.white);
			g2.fillRect(0,0,innerWidth,innerHeight);

			// Display the plot.
			g2.setColor(Color.lightGray);
			double time = 0;
			double xRel = 0;
			double yRel = 0;
			double timeInc = 1;
			double xLast = 0;
			double yLast = 0;
			// Starts just above zero so the scaling division below never divides by zero when
			// every sample is zero.
			double rangeMax = 1e-10;
			time = rangeStart;
			while (time<=rangeEnd)
			{
				xRel = 1000*xFunction.valueAt((float)time);
				yRel = 1000*yFunction.valueAt((float)time);
				rangeMax = Math.max(rangeMax,Math.abs(xRel));
				rangeMax = Math.max(rangeMax,Math.abs(yRel));
				time += timeInc;
				if (x) break;
			}

			// The largest excursion is scaled to half the smaller side minus both margins; for a
			// 410 by 310 panel and a peak of 500 this gives 300/2/500 = 0.3 pixels per unit.
			final int margin = 5;
			final int xCenter = innerWidth/2;
			final int yCenter = innerHeight/2;

			// Compute scaling factor.
			double scalingFactor = Math.min(innerWidth-(2*margin),
						innerHeight-(2*margin))/2/rangeMax;

			// For each point in the series...
			time = rangeStart+timeInc;
			g2.setColor(Color.black);
			while (time<=rangeEnd)
			{
				// Each segment runs from time minus one to time, which is why drawing starts one
				// step after rangeStart.
				xRel = 1000*xFunction.valueAt((float)(time-timeInc));
				yRel = 1000*yFunction.valueAt((float)(time-timeInc));
				xLast = xCenter+(int)(xRel*scalingFactor);
				// Screen y grows downward, so y is subtracted to put positive values above the
				// centre.
				yLast = yCenter-(int)(yRel*scalingFactor);
				xRel = 1000*xFunction.valueAt((float)time);
				yRel = 1000*yFunction.valueAt((float)time);
				double x1 = xCenter+(int)(xRel*scalingFactor);
				double y1 = yCenter-(int)(yRel*scalingFactor);
				g2.drawLine((int)xLast,(int)yLast,(int)x1,(int)y1);
				time += timeInc;
				if (x) break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

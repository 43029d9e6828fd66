/*
 * Paints a pie-style indicator: a background fill, a full circle in the primary colour, then a
 * wedge in the secondary colour centred on startAngle, plus an optional matching wedge 180 degrees
 * opposite. The public fields set what each paint draws.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

public class PieChartPanel extends JPanel
{
	public double startAngle = 0;
	public double sweepAngle = 45;
	public Color backgroundColor = Color.LIGHT_GRAY;
	public Color primaryColor = Color.RED;
	public Color secondaryColor = Color.GREEN;
	public boolean showSecondArc = false;
	final PieOwner parent;
	protected PieChartPanel(PieOwner owner)
	{
		parent = owner;
	}
	@Override
	public void paintComponent(Graphics g)
	{
		try
		{
			Dimension dims = this.getSize();
			Graphics2D g2d = (Graphics2D)g;
			g2d.setColor(backgroundColor);
			g2d.fillRect(0, 0, dims.width, dims.height);
			int centerX = dims.width/2;
			int centerY = dims.height/2;
			// Leaves a five-pixel margin inside the smaller half-dimension, so a 200x100 panel
			// gives centre (100,50) and radius 45.
			int radius = Math.min(centerX, centerY) - 5;
			g2d.setColor(primaryColor);
			g2d.fillOval(centerX - radius, centerY - radius, radius*2, radius*2);
			g2d.setColor(secondaryColor);
			// The arc starts half a sweep early so the wedge is centred on startAngle, and the
			// defaults of 0 and 45 span -22.5 to 22.5 degrees.
			g2d.fill(new Arc2D.Double(centerX - radius, centerY - radius, radius*2, radius*2, startAngle - sweepAngle/2, sweepAngle, Arc2D.PIE));
			if(showSecondArc)
				g2d.fill(new Arc2D.Double(centerX - radius, centerY - radius, radius*2, radius*2, 180 + startAngle - sweepAngle/2, sweepAngle, Arc2D.PIE));
		}
		catch(Exception e) { ErrorLogger.log(e); }
	}
}

/*
 * Paints a vertical time axis taken from the data set's first trace. The span runs from the
 * trace's start time to start + step × (length − 1), and ticks fall on multiples of the step
 * TickMath gives for that span.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The time scale beside a trace display: ticks and values from the first to the last sample time of its data set
 * (taken from the first trace), top to bottom.
 */
public class ScaleModel extends JComponent {

    protected DataSet model = null;

    public ScaleModel() {
        setPreferredSize(new Dimension(50, 100));
    }

    public void setModel(DataSet model) {
        this.model = model;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            int width = getWidth();
            int height = getHeight();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            if (model == null || model.getRecordCount() < 1) {
                return;
            }
            DataArray samples = model.getRecord(0).getReading();
            double start = samples.getStart();
            double end = start + samples.getStep() * (samples.getLength() - 1);
            // For example, start 0, step 0.004 and 251 samples give an end of 1.0. A single sample
            // or a non-positive step leaves nothing to draw.
            if (!(end > start) || height < 2) {
                return;
            }
            double step = TickMath.step(end - start, 10);
            // Spreading height − 1 pixels over the span puts the end time on the last pixel row.
            double pixelsPerUnit = (height - 1) / (end - start);
            g.setColor(Color.BLACK);
            g.drawLine(width - 1, 0, width - 1, height);
            // The first tick is the smallest multiple of step not below start.
            for (double t = Math.ceil(start / step) * step; t <= end; t += step) {
                int y = (int) ((t - start) * pixelsPerUnit);
                String label = TickMath.label(t, step);
                g.drawLine(width - 6, y, width - 1, y);
                g.drawString(label, width - 8 - g.getFontMetrics().stringWidth(label), y + g.getFontMetrics().getAscent() / 2);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

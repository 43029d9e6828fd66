/*
 * Paints a histogram as blue bars on a light grey field, with a ticked and labelled value axis
 * underneath. When drawHistogram is false it paints plain white instead. The bars are scaled so
 * that the largest count, maxCount, fills the plot height. The axis maps the range from min to max
 * onto the plot width, with the tick spacing taken from TickMath.step. Nothing is drawn past the
 * grey fill when there are no counts or the plot area is under 20 pixels in either direction.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel3 extends JPanel {

    protected HistogramData histogram;
    /**
     * False makes paintComponent fill the panel white and skip the grey field, bars and axis.
     */
    public boolean drawHistogram;
    final ChartContext chart;

    public HistogramPanel3(final ChartContext aChart, final HistogramData aHistogram) {
        super();
        this.chart = aChart;
        // This instance is replaced two lines below by the histogram passed in, which is the one
        // painting reads.
        this.histogram = new HistogramData(this.chart);
        this.drawHistogram = true;
        this.histogram = aHistogram;
    }

    protected void paintBackground(final Graphics aGraphics) {
        try {
            final Dimension parentSize = this.getSize();
            final Graphics2D deviceContext = (Graphics2D)aGraphics;
            deviceContext.setColor(Color.WHITE);
            deviceContext.fillRect(0, 0, parentSize.width, parentSize.height);
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    @Override
    public void paintComponent(final Graphics aGraphics) {
        final boolean debug = DataTabbedPane.debugMode;
        try {
            final Dimension parentSize = this.getSize();
            final Graphics2D deviceContext = (Graphics2D)aGraphics;
            if (!this.drawHistogram) {
                this.paintBackground(aGraphics);
                return;
            }
            deviceContext.setColor(Color.LIGHT_GRAY);
            deviceContext.fillRect(0, 0, parentSize.width, parentSize.height);
            // With no counts there is nothing to scale, and this also stops the count scale below
            // from dividing by zero.
            if (this.histogram.maxCount <= 0) {
                return;
            }
            // Fixed margins: 100 px left, 30 px right, 20 px top and 50 px bottom for the axis
            // labels. For example, a 400x300 panel gives a plot area 270 px wide and 230 px high.
            final int graphLeft = 100;
            final int graphRight = parentSize.width - 30;
            final int graphWidth = graphRight - graphLeft;
            if (graphWidth < 20) {
                return;
            }
            final int graphTop = 20;
            final int graphBottom = parentSize.height - 50;
            final int graphHeight = graphBottom - graphTop;
            if (graphHeight < 20) {
                return;
            }
            // Horizontal pixels per bin, for example 270 px over 27 bins gives 10. Each bar is
            // drawn 1+distance wide so that truncation leaves no gaps between neighbouring bars.
            final double distance = (double)graphWidth / this.histogram.bins.length;
            // Vertical pixels per count, for example 230 px over a maxCount of 46 gives 5, so a
            // bin holding 46 reaches the top.
            final double dimension = (double)graphHeight / this.histogram.maxCount;
            deviceContext.setColor(Color.BLUE);
            int value = 0;
            while (value < this.histogram.bins.length) {
                final int currentIteration = value;
                if (this.histogram.bins[currentIteration] > 0) {
                    final int barLeft = graphLeft + (int)(currentIteration * distance);
                    final int barHeight = (int)(this.histogram.bins[currentIteration] * dimension);
                    deviceContext.fillRect(barLeft, graphBottom - barHeight, (int)(1.0 + distance), barHeight);
                }
                value = currentIteration + 1;
                if (debug) {
                    break;
                }
            }
            final double range = this.histogram.max - this.histogram.min;
            // An almost zero span has no usable axis, so painting stops after the bars.
            if (range < 1.0E-4) {
                return;
            }
            // Maps a value v to graphLeft + v*pixelsPerUnit + pixelOffset, putting min at
            // graphLeft. For example, min 2, max 12 and a width of 271 give 27 px per unit and an
            // offset of -54, so 7 lands 135 px in.
            final double pixelsPerUnit = (graphWidth - 1) / range;
            final double pixelOffset = 0.0 - pixelsPerUnit * this.histogram.min;
            final double tickStep = TickMath.step(range, 10);
            // The first tick is min truncated to a multiple of tickStep. For example, min 2.3 with
            // step 0.5 starts at 2.0, which lies just left of the plot start.
            double tickValue = (int)(this.histogram.min / tickStep) * tickStep;
            deviceContext.setFont(AxisFont.standard);
            final int textHeight = deviceContext.getFontMetrics().getHeight();
            final int tickTop = graphBottom;
            final int tickBottom = tickTop + 6;
            deviceContext.setColor(Color.BLACK);
            deviceContext.drawLine(graphLeft, graphBottom, graphRight, graphBottom);
            // Right edge of the last drawn label, so labels don't overlap
            int lastLabelRight = -99999;
            do {
                // Ticks stop at the first value at or beyond max. This return ends the whole
                // paint.
                if (!(tickValue < this.histogram.max)) {
                    return;
                }
                final String label = CsvParser.format(tickValue, range, true);
                final int tickX = graphLeft + (int)(tickValue * pixelsPerUnit + pixelOffset);
                deviceContext.drawLine(tickX, tickTop, tickX, tickBottom);
                final int labelWidth = deviceContext.getFontMetrics().stringWidth(label);
                final int labelLeft = tickX - labelWidth / 2;
                // Every tick mark is drawn, but a label is drawn only if its left edge is more
                // than 12 px right of the last drawn label.
                if (labelLeft > lastLabelRight + 12) {
                    lastLabelRight = tickX + labelWidth / 2;
                    deviceContext.drawString(label, labelLeft, tickBottom + textHeight);
                }
                tickValue += tickStep;
            } while (!debug);
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }
}

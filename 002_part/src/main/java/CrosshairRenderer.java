/*
 * Draws a crosshair at one data point on a plot. apply maps the point (xScale, yScale) to pixels
 * with the view's scale and offset, draws a full-height vertical line and a full-width horizontal
 * line through it, then centres a filled 13-pixel dot on it. The other NodeLinker methods report
 * no availability and a count of 1, and ignore connect and attach.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CrosshairRenderer implements NodeLinker {
    public double xScale;
    public double yScale;
    public Color lineColor;
    public boolean showDot;
    public boolean showLines;
    final CellOwner owner;

    protected CrosshairRenderer(CellOwner owner) {
        this.owner = owner;
        // Default colour is light grey at alpha 128 of 255, so it is about half transparent over
        // the plot.
        this.lineColor = new Color(192, 192, 192, 128);
        this.showDot = true;
        this.showLines = true;
    }

    @Override
    public boolean isAvailable(int index) {
        return false;
    }

    @Override
    public int countAt(int index) {
        return 1;
    }

    @Override
    public void connect(Bounds first, Bounds second, int index) {

    }

    @Override
    public void attach(Bounds target, int mode) {

    }

    @Override
    public void apply(Painter painter, int index) {
        try {
            // Only the painter pass whose lineWidth is 1 draws the crosshair; every other pass
            // returns at once.
            if (painter.lineWidth != 1) {
                return;
            }
            PlotView viewport = painter.view;
            Graphics2D graphics2D = painter.graphics;

            double xFactor = viewport.getScaleX();
            double xOffset = viewport.getOffsetX();
            double yFactor = viewport.getScaleY();
            double yOffset = viewport.getOffsetY();

            // Data to pixels, truncated toward zero by the cast: xScale 2.5 with scale 100 and
            // offset 20 gives (int) 270.0 = 270.
            int x = (int) (xFactor * this.xScale + xOffset);
            int y = (int) (yFactor * this.yScale + yOffset);
            int dotSize = 13;
            // half is 6 (13 / 2 in integer division), so the oval runs from x-6 to x+6 and is
            // centred on the point.
            int half = dotSize / 2;
            do {
                graphics2D.setColor(this.lineColor);

                if (this.showLines) {
                    graphics2D.drawLine(x, 0, x, viewport.getPixelHeight());

                    graphics2D.drawLine(0, y, viewport.getPixelWidth(), y);
                }
            }
            while (false);

            do {
                if (!this.showDot) {
                    break;
                }

                // The dot reuses lineColor, which is set before the showLines check, so the dot
                // keeps that colour even when the lines are turned off.
                graphics2D.fillOval(x - half, y - half, dotSize, dotSize);
            }
            while (false);
        } catch (Exception exception) {
            // The exception is logged here and not thrown on to the painter's caller.
            ErrorLogger.log(exception);
        }
    }
}

/*
 * Paints a background grid over a plot view: evenly spaced horizontal lines with optional value
 * labels at the left and right edges, and optionally vertical lines. Only apply does any work; the
 * linking methods report nothing available and ignore their arguments. apply reads the view's
 * scale, offset and range to map data positions to pixels, and it draws nothing when the painter's
 * line width is non-zero. Any exception while drawing is logged and not rethrown.
 */
import java.awt.Graphics2D;

public class AxisPainter implements NodeLinker {
    public boolean showHorizontal = true;
    public boolean showVertical = false;
    public double minGap = 50;
    public double maxGap = 100;
    public java.awt.Color lineColor = java.awt.Color.LIGHT_GRAY;
    public java.awt.Color labelColor = java.awt.Color.LIGHT_GRAY;
    public boolean showLeftLabels = false;
    public boolean showRightLabels = false;

    @Override
    public boolean isAvailable(int para) {
        return false;
    }

    @Override
    public int countAt(int para) {
        return 0;
    }

    @Override
    public void connect(Bounds context, Bounds reference, int type) {

    }

    @Override
    public void attach(Bounds parent, int type) {

    }

    @Override
    public void apply(Painter painter, int location) {
        int currentIdx = PolygonShape.loopGuard;
        try {
            if (painter.lineWidth != 0) return;
            Axis modelData = painter.model;
            PlotView width = painter.view;
            Graphics2D gra;
            gra = painter.graphics;
            gra.setStroke(Strokes.DEFAULT);
            double scale = width.getScaleX(); // x
            double offset = width.getOffsetX(); // x
            double scale2 = width.getScaleY(); // y
            double offset2 = width.getOffsetY(); // y
            gra.setFont(AxisFont.standard);
            double txtHeight = gra.getFontMetrics().getHeight();
            double posY;
            if (showHorizontal) {
                gra.setColor(lineColor);
                double deltaY = width.getRangeY();
                double subdivY = TickMath.step(deltaY, 10);

                // Starts one step below the minimum, truncated toward zero, so the first visible
                // line is not skipped; minY 23 with step 10 gives (2 - 1) * 10 = 10, and minY -23
                // gives (-2 - 1) * 10 = -30.
                posY = ((int) (width.getMinY() / subdivY) - 1) * subdivY;
                // Repeats only while the guard value read at entry is zero; otherwise a single
                // line is drawn.
                do {
                    if (!(posY < width.getMaxY())) break;
                    // Maps the data value to a pixel row through the y scale and offset, truncated
                    // to int.
                    int baseY = (int) (scale2 * posY + offset2);
                    String label2 = CsvParser.format(posY, deltaY, true);
                    int width2;

                    gra.setColor(lineColor);
                    gra.drawLine(0, baseY, width.getPixelWidth(), baseY);
                    if (showLeftLabels) {
                        gra.setColor(java.awt.Color.BLACK);
                        gra.drawString(label2, 3, baseY + 4);
                    }
                    if (showRightLabels) {
                        gra.setColor(java.awt.Color.BLACK);
                        width2 = gra.getFontMetrics().stringWidth(label2);
                        // Right labels are aligned by measuring the label's width, leaving 3
                        // pixels to the edge as on the left; the baseline sits 4 pixels below the
                        // line.
                        gra.drawString(label2, width.getPixelWidth() - width2 - 3, baseY + 4);
                    }
                    posY += subdivY;
                } while (currentIdx == 0);
            }

            if (showVertical) {
                gra.setColor(labelColor);
                double posX;
                double deltaX = width.getRangeX();
                double subdivX = TickMath.step(deltaX, 10);
                posX = ((int) (width.getMinX() / subdivX) - 1) * subdivX;
                do {
                    // Returning rather than breaking ends apply; nothing follows the vertical
                    // pass.
                    if (!(posX < width.getMaxX())) return;
                    int baseX = (int) (scale * posX + offset);
                    gra.setColor(lineColor);
                    gra.drawLine(baseX, 0, baseX, width.getPixelHeight());

                    posX += subdivX;
                } while (currentIdx == 0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Draws station markers along the line of a GridAxis on a plot. apply draws only when a grid is
 * set and the painter's lineWidth is 0. When the cosine of the grid's angle is below 0.00001 in
 * size, the line runs up the view and drawAxes marks each station inside the view's y range. When
 * the sine is that small, drawLabels marks and numbers each station inside the x range. Both
 * methods map data points to pixels with the view's scale and offset and draw through drawMarker.
 * The NodeLinker hooks report nothing available and a count of 0, and ignore connect and attach.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class MarkerRenderer implements NodeLinker {
    /**
     * Must be assigned before painting; while it is null, apply draws nothing.
     */
    public GridAxis grid;

    @Override
    public boolean isAvailable(int index) {
        return false;
    }

    @Override
    public int countAt(int index) {
        return 0;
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
            if (this.grid == null) {
                return;
            }
            // Only the painter pass whose lineWidth is 0 draws markers.
            if (painter.lineWidth != 0) {
                return;
            }

            Axis axis = painter.model;
            PlotView viewport = painter.view;
            Graphics2D graphics2D = painter.graphics;
            double xFactor = viewport.getScaleX();
            double xOffset = viewport.getOffsetX();
            double yFactor = viewport.getScaleY();
            double yOffset = viewport.getOffsetY();
            graphics2D.setStroke(Strokes.DEFAULT);
            graphics2D.setColor(Color.BLACK);

            viewport.getMinX();
            viewport.getMaxY();
            Math.min(viewport.getMinY(), viewport.getMaxY());
            Math.max(viewport.getMinY(), viewport.getMaxY());

            this.grid.getStart();
            this.grid.getEnd();
            this.grid.getStep();

            double angle = this.grid.getAngle();

            double cos = Math.cos(angle);
            double sin = Math.sin(angle);

            if (Math.abs(cos) < 0.00001D) {
                drawAxes(painter);
                return;
            }

            if (Math.abs(sin) < 0.00001D) {
                drawLabels(painter);
                return;
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    protected void drawAxes(Painter painter) {
        try {
            Axis axis = painter.model;
            PlotView viewport = painter.view;
            Graphics2D graphics2D = painter.graphics;
            double xFactor = viewport.getScaleX();
            double xOffset = viewport.getOffsetX();
            double yFactor = viewport.getScaleY();
            double yOffset = viewport.getOffsetY();
            graphics2D.setStroke(Strokes.DEFAULT);
            graphics2D.setColor(Color.BLACK);

            viewport.getMinX();
            viewport.getMaxY();
            Math.min(viewport.getMinY(), viewport.getMaxY());
            Math.max(viewport.getMinY(), viewport.getMaxY());

            this.grid.getStart();
            this.grid.getEnd();
            this.grid.getStep();

            double angle = this.grid.getAngle();

            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // the axis runs up the view: a marker at each station it reaches inside the view's y range
            double low = Math.min(viewport.getMinY(), viewport.getMaxY());
            double high = Math.max(viewport.getMinY(), viewport.getMaxY());
            double step = this.grid.getStep();
            // The loop end is extended by half a step to absorb drift from repeated addition. With
            // start 0, end 0.3 and step 0.1, the third value is 0.30000000000000004, which fails
            // against 0.3 but passes against 0.35, and the next value is still excluded. step must
            // be positive for the loop to end.
            for (double d = this.grid.getStart(); d <= this.grid.getEnd() + 0.5 * step; d += step) {
                double x = this.grid.getOriginX() + cos * d;
                double y = this.grid.getOriginY() + sin * d;
                // low and high come from min and max because the view may hold its y range in
                // either order.
                if (y < low || y > high) continue;
                drawMarker(graphics2D, MarkerShape.X, (int) (xFactor * x + xOffset), (int) (yFactor * y + yOffset), 9);
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    protected void drawLabels(Painter painter) {
        try {
            Axis axis = painter.model;
            PlotView viewport = painter.view;
            Graphics2D graphics2D = painter.graphics;
            double xFactor = viewport.getScaleX();
            double xOffset = viewport.getOffsetX();
            double yFactor = viewport.getScaleY();
            double yOffset = viewport.getOffsetY();
            graphics2D.setStroke(Strokes.DEFAULT);
            graphics2D.setColor(Color.BLACK);

            viewport.getMinX();
            viewport.getMaxY();
            Math.min(viewport.getMinY(), viewport.getMaxY());
            Math.max(viewport.getMinY(), viewport.getMaxY());

            this.grid.getStart();
            this.grid.getEnd();
            this.grid.getStep();

            double angle = this.grid.getAngle();

            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // the axis runs across the view: a marker and the station number at each station inside the x range
            double step = this.grid.getStep();
            for (double d = this.grid.getStart(); d <= this.grid.getEnd() + 0.5 * step; d += step) {
                double x = this.grid.getOriginX() + cos * d;
                double y = this.grid.getOriginY() + sin * d;
                // Stations outside the view's x range get neither a marker nor a label, but the
                // loop still runs over every station.
                if (x < viewport.getMinX() || x > viewport.getMaxX()) continue;
                int px = (int) (xFactor * x + xOffset);
                int py = (int) (yFactor * y + yOffset);
                drawMarker(graphics2D, MarkerShape.X, px, py, 9);
                // The label is the station's index, d / step rounded: d = 250 with step 25 gives
                // 10. It is drawn 6 pixels right of and 6 pixels above the marker centre, since
                // screen y grows downward.
                graphics2D.drawString(Integer.toString((int) Math.round(d / step)), px + 6, py - 6);
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    /**
     * With PolygonShape.skip at 0, X draws two crossed diagonals, HollowOval draws an outlined
     * circle, and any other shape a filled square, each centred on (x, y).
     */
    protected void drawMarker(Graphics2D g, MarkerShape shape, int x, int y, int size) {
        int pause = PolygonShape.skip;
        try {
            // Integer half: size 9 gives half 4, so the diagonals span 8 pixels while the oval and
            // the square are 9 across.
            int half = size / 2;

            if (shape == MarkerShape.X) {
                g.drawLine(x - half, y - half, x + half, y + half);

                g.drawLine(x - half, y + half, x + half, y - half);

                if (pause == 0) {
                    return;
                }
            }

            if (shape == MarkerShape.HollowOval) {
                g.drawOval(x - half, y - half, size, size);

                if (pause == 0) {
                    return;
                }
            }
            g.fillRect(x - half, y - half, size, size);
            return;
        } catch (Exception exception) {
            ErrorLogger.log(exception);
            return;
        }
    }
}

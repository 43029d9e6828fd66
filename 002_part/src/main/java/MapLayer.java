/*
 * Draws a table's rows as marker symbols on a chart and answers the chart's questions about them:
 * connect gives the extent of the points, attach gives the range of the value field for the colour
 * axis, apply does the drawing, and findFeatureAt finds the row under a position. The setters only
 * record the table and field names and set dirty, which isAvailable reports until a completed
 * apply clears it. apply also stores the chart's scale in pixelsPerUnit, which findFeatureAt
 * needs, so hit testing works only after a first draw.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;

/**
 * A chart layer that draws the rows of a table as points (x and y fields) with a marker symbol, optionally
 * joined by a line and labelled; the colour can come from a value field (through the colour axis) or a
 * category field, the symbol size from a size field.
 */
public class MapLayer implements NodeLinker {

    public boolean visible = true;
    public Color color = Color.BLUE;
    public MarkerShape markerShape = MarkerShape.FilledOval;
    public int markerSize = 5;
    public boolean showLine = false;
    public boolean showLabels = false;

    protected Table data = null;
    protected String name = "";
    protected String xField = null;
    protected String yField = null;
    protected String categoryField = null;
    protected String valueField = null;
    protected String sizeField = null;
    protected boolean dirty = true;
    /**
     * The larger absolute axis scale of the last apply, in pixels per data unit; it stays 0 until
     * then, which makes findFeatureAt return -1.
     */
    protected double pixelsPerUnit = 0.0;

    public void setData(Table data) {
        this.data = data;
        dirty = true;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setXField(String field) {
        xField = field;
        dirty = true;
    }

    public void setYField(String field) {
        yField = field;
        dirty = true;
    }

    /** colours the points by the text of this field (one colour per category) */
    public void setCategoryField(String field) {
        categoryField = field;
        dirty = true;
    }

    /** colours the points by this field through the chart's colour axis */
    public void setValueField(String field) {
        valueField = field;
        dirty = true;
    }

    /** sizes the symbols by this field (from markerSize up to three times that) */
    public void setSizeField(String field) {
        sizeField = field;
        dirty = true;
    }

    // the column of a field; without a field name the first (x) or second (y) column
    protected int columnOf(String field, int fallback) throws Exception {
        // A named field missing from the table gives -1 rather than the fallback, and the fallback
        // also gives -1 when the table has too few columns: with two columns and no y field, y is
        // column 1; with one column it is -1.
        if (field == null || !data.hasColumn(field)) {
            return (field == null && fallback < data.getColumnCount()) ? fallback : -1;
        }
        return data.indexOfColumn(field);
    }

    // the column of an optional field, -1 where it is not set or not in the table
    protected int optionalColumn(String field) throws Exception {
        // An empty name counts as unset, like null.
        if (field == null || field.isEmpty() || !data.hasColumn(field)) {
            return -1;
        }
        return data.indexOfColumn(field);
    }

    @Override
    public void apply(Painter painter, int index) {
        try {
            // Nothing is drawn when the painter's lineWidth is anything but 0.
            if (!visible || data == null || painter.lineWidth != 0) {
                return;
            }
            int xColumn = columnOf(xField, 0);
            int yColumn = columnOf(yField, 1);
            if (xColumn < 0 || yColumn < 0) {
                return;
            }
            int valueColumn = optionalColumn(valueField);
            int categoryColumn = optionalColumn(categoryField);
            int sizeColumn = optionalColumn(sizeField);
            double sizeMin = 0.0;
            double sizeMax = 0.0;
            // The size field's minimum and maximum over all rows set the scale that spreads the
            // symbol sizes further down.
            if (sizeColumn >= 0) {
                Bounds sizes = new Bounds();
                for (int row = 0; row < data.getRowCount(); row++) {
                    sizes.include(data.getDouble(row, sizeColumn));
                }
                sizeMin = sizes.getMin();
                sizeMax = sizes.getMax();
            }
            PlotView view = painter.view;
            Graphics2D g = painter.graphics;
            pixelsPerUnit = Math.max(Math.abs(view.getScaleX()), Math.abs(view.getScaleY()));
            HashMap<String, Color> categories = new HashMap<String, Color>();
            int lastX = 0;
            int lastY = 0;
            boolean started = false;
            for (int row = 0; row < data.getRowCount(); row++) {
                if (data.isMissing(row, xColumn) || data.isMissing(row, yColumn)) {
                    continue;
                }
                // Data units become pixels by scale and offset, truncated to int.
                int px = (int) (data.getDouble(row, xColumn) * view.getScaleX() + view.getOffsetX());
                int py = (int) (data.getDouble(row, yColumn) * view.getScaleY() + view.getOffsetY());
                // The line segment to this point is drawn before the colour test below, so a point
                // whose value is outside the colour range still carries the line; only its marker
                // and label are skipped.
                if (showLine && started) {
                    g.setStroke(Strokes.TRACE);
                    g.setColor(color);
                    g.drawLine(lastX, lastY, px, py);
                }
                lastX = px;
                lastY = py;
                started = true;

                Color pointColor = color;
                if (valueColumn >= 0) {
                    double value = data.getDouble(row, valueColumn);
                    if (!painter.model.inRange(value)) {
                        continue;
                    }
                    pointColor = painter.model.colorOf(value);
                } else if (categoryColumn >= 0) {
                    String category = data.getText(row, categoryColumn);
                    pointColor = categories.get(category);
                    // A category gets a colour the first time it is met and keeps it: the nth new
                    // category gets hue n times 0.618034, wrapped into 0 to 1, so the first three
                    // get hues 0, 0.618 and 0.236.
                    if (pointColor == null) {
                        // spread the hues of the categories by the golden ratio
                        pointColor = Color.getHSBColor((float) ((categories.size() * 0.618034) % 1.0), 0.8f, 0.9f);
                        categories.put(category, pointColor);
                    }
                }
                int size = markerSize;
                // Symbols grow linearly from markerSize at the field's minimum to three times it
                // at the maximum: markerSize 5 and a value halfway gives 5 × 2 = 10. When all
                // values are equal, the plain markerSize is kept, which also avoids dividing by
                // zero.
                if (sizeColumn >= 0 && sizeMax > sizeMin) {
                    double share = (data.getDouble(row, sizeColumn) - sizeMin) / (sizeMax - sizeMin);
                    size = (int) (markerSize * (1.0 + 2.0 * share));
                }
                g.setColor(pointColor);
                drawMarker(g, px, py, size);
                if (showLabels) {
                    // The label is the category text when a category field is set, otherwise the
                    // row name, written above and to the right of the symbol.
                    String label = (categoryColumn >= 0) ? data.getText(row, categoryColumn) : data.getRowName(row);
                    g.setColor(Color.BLACK);
                    g.drawString(label, px + size / 2 + 2, py - size / 2 - 2);
                }
            }
            dirty = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The row of the point nearest to (x, y) that lies within its symbol as last drawn, -1 if there is none.
     */
    public int findFeatureAt(double x, double y) {
        try {
            if (data == null || pixelsPerUnit <= 0.0) {
                return -1;
            }
            int xColumn = columnOf(xField, 0);
            int yColumn = columnOf(yField, 1);
            if (xColumn < 0 || yColumn < 0) {
                return -1;
            }
            // The search reach is markerSize (at least 3) pixels turned into data units:
            // markerSize 5 at 2 pixels per unit reaches 2.5 units, so best starts at 6.25 squared
            // units.
            double reach = Math.max(markerSize, 3) / pixelsPerUnit;
            double best = reach * reach;
            int found = -1;
            for (int row = 0; row < data.getRowCount(); row++) {
                if (data.isMissing(row, xColumn) || data.isMissing(row, yColumn)) {
                    continue;
                }
                double dx = data.getDouble(row, xColumn) - x;
                double dy = data.getDouble(row, yColumn) - y;
                // Because the test is <=, a later row at the same distance replaces an earlier
                // one.
                if (dx * dx + dy * dy <= best) {
                    best = dx * dx + dy * dy;
                    found = row;
                }
            }
            return found;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return -1;
        }
    }

    protected void drawMarker(Graphics2D g, int x, int y, int size) {
        // The symbol is centred on the point by half its size; with size 5, half is 2 and a filled
        // square covers x - 2 to x + 2.
        int half = size / 2;
        g.setStroke(Strokes.MARKER);
        switch (markerShape) {
        case FilledSquare:
            g.fillRect(x - half, y - half, size, size);
            break;
        case FilledOval:
            g.fillOval(x - half, y - half, size, size);
            break;
        case HollowSquare:
            g.drawRect(x - half, y - half, size, size);
            break;
        case HollowOval:
            g.drawOval(x - half, y - half, size, size);
            break;
        case X:
            g.drawLine(x - half, y - half, x + half, y + half);
            g.drawLine(x + half, y - half, x - half, y + half);
            break;
        case Plus:
            g.drawLine(x - half, y, x + half, y);
            g.drawLine(x, y - half, x, y + half);
            break;
        // Any other shape draws nothing.
        default:
            break;
        }
    }

    @Override
    public int countAt(int index) {
        return 0;
    }

    /** the range of the value field, for the colour axis */
    @Override
    public void attach(Bounds values, int index) {
        try {
            if (!visible || data == null) {
                return;
            }
            int valueColumn = optionalColumn(valueField);
            if (valueColumn < 0) {
                return;
            }
            // Every row's value goes into the range, without the missing-x or missing-y test that
            // apply and connect use.
            for (int row = 0; row < data.getRowCount(); row++) {
                values.include(data.getDouble(row, valueColumn));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean isAvailable(int index) {
        return dirty;
    }

    /** the extent of the points */
    @Override
    public void connect(Bounds horizontal, Bounds vertical, int index) {
        try {
            if (!visible || data == null) {
                return;
            }
            int xColumn = columnOf(xField, 0);
            int yColumn = columnOf(yField, 1);
            if (xColumn < 0 || yColumn < 0) {
                return;
            }
            // Rows lacking an x or y value are left out of the extent, as they are when drawing.
            for (int row = 0; row < data.getRowCount(); row++) {
                if (data.isMissing(row, xColumn) || data.isMissing(row, yColumn)) {
                    continue;
                }
                horizontal.include(data.getDouble(row, xColumn));
                vertical.include(data.getDouble(row, yColumn));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Keeps a list of user-placed sample points, each with a position, a rectangular range and a
 * value, and estimates a value at any position as a distance-weighted average of the points.
 * Adding or picking a point makes it the selected one and rebuilds a 200 by 200 coordinate grid
 * over that point's range, on which contours are then computed. The same estimate fills a column
 * in the application's primary and secondary tables. Painting records each point's screen
 * position, and the nearest-point selection and removal compare the mouse against those stored
 * positions. Points are kept as XML in the file given to setFilePath, which is read at once and
 * rewritten after each add or removal.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An advanced layer with interpolation tools.
 */
public class InterpolationLayer extends ListenerList implements NodeLinker
{
    protected Color pointColor = new Color(0, 0, 255, 100);
    protected Color highlightColor = new Color(0, 0, 255, 100);
    protected ArrayList<Point2> points = new ArrayList<>();
    /**
     * Point whose range the grid covers; while it is null the grid stays null.
     */
    protected Point2 selected;
    protected String filePath;
    /**
     * Replaced on every rebuildGrid and null whenever no point is selected.
     */
    protected Table grid = null;

    /**
     * The constructor overwrites both defaults depending on the application scale.
     */
    public double defaultValue = 3000.0;
    public double contourLevel = 100.0;

    public Point2 getSelected() { return selected; }

    /**
     * Setting a path loads it immediately, replacing the current points; failures are only logged.
     */
    public void setFilePath(String path)
    {
        try
        {
            filePath = path;
            loadFromFile();
        }
        catch(Exception e) { ErrorLogger.log(e); }    
    }

    public String getFilePath() { return filePath; }

    /**
     * Gets the interpolated grid.
     */
    public Table getGrid()
    {
        return grid;
    }

    public static String formatPointLabel(int value) { return String.format(strings[1], value); }
    public static String formatValueLabel(int value) { return String.format(strings[5], value); }
    public static String getName() { return strings[0]; }

    public InterpolationLayer() 
    {
        try
        {
            // Smaller scale uses a default of 1000 and contour step 30; large scale keeps 3000 and
            // 100.
            if (!AppContext4.getInstance().isLargeScale())
            {
                defaultValue = 1000.0;
                contourLevel = 30.0;
            }
            else
            {
                defaultValue = 3000.0;
                contourLevel = 100.0;
            }
        }
        catch(Exception e) { ErrorLogger.log(e); }
    }

    public int getPointCount()
    {
        return points.size();
    }

    /**
     * The wait cursor is set only when a point is selected, so the early return below, which skips
     * the cursor reset, leaves no wait cursor behind.
     */
    public void rebuildGrid() 
    {
        try
        {      
            if (selected != null && AppContext4.getInstance().getMainFrame() != null) 
                AppContext4.getInstance().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        catch(Exception e) { ErrorLogger.log(e); }

        try
        {
            grid = null;
            if (selected == null) return;
    
            grid = new ArrayDataTable();
            grid.setName(strings[2]);
    
            // Grid columns hold 200 positions per axis, 40,000 rows in all. The step is
            // 2*range/199, so positions run from centre-range to centre+range. For example, x=500
            // and rangeX=100 start at 400 with a step of about 1.005 and end at 600.
            int count = 200;
            double xStart = selected.x - selected.rangeX;
            double yStart = selected.y - selected.rangeY;
            double xStep = selected.rangeX * 2 / (count - 1);
            double yStep = selected.rangeY * 2 / (count - 1);
    
            String xname = strings[4];
            String yname = strings[3];
    
            // prepare grid with coordinates
            int xIndex = grid.addColumn(xname, ColumnType.Double);
            int yIndex = grid.addColumn(yname, ColumnType.Double);
    
            // The x index is the outer loop, so row r holds x step r/200 and y step r%200.
            for(int index = 0; index < count; index++)
                for(int iy = 0; iy < count; iy++)
                {
                    int row = grid.addRow();
                    grid.setDouble(row, xIndex, xStart + xStep * index);
                    grid.setDouble(row, yIndex, yStart + yStep * iy);
                }
    
            ChartUtils.computeContours(grid, contourLevel, true);
        }
        catch(Exception e) { ErrorLogger.log(e); }

        try
        {
            if (AppContext4.getInstance().getMainFrame() != null) AppContext4.getInstance().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        catch(Exception e) { ErrorLogger.log(e); }
    }

    /**
     * The value is estimated from the existing points before the new one is added. With no points
     * it is defaultValue, for example 3000 at large scale.
     */
    public void addPoint(double xpos, double ypos, double xrange, double yrange) 
    {
        try
        {        
            selected = new Point2(this);
            selected.x = xpos;
            selected.y = ypos;
            selected.rangeX = xrange;
            selected.rangeY = yrange;
            selected.value = interpolate(xpos, ypos);
            // The new point becomes the selected one, so the grid is rebuilt over its range and
            // the file is rewritten.
            points.add(selected);

            rebuildGrid();
            saveToFile();
        }
        catch(Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Distance is the sum of horizontal and vertical screen offsets, measured from the screenX and
     * screenY stored by the last paint. On equal distances the first point in the list wins.
     */
    public void removeNearestPoint(int mx, int my)
    {
        try
        {
            if (points.size() < 1) return;
    
            // Points 100,000,000 or more pixels away are never matched; found then stays null,
            // nothing is removed, but the file is still rewritten.
            int min_distance = 100 * 1000 * 1000;
            Point2 found = null;
    
            for(Point2 point : points)
            {
                int distance = Math.abs(mx - point.screenX) + Math.abs(my - point.screenY);
                if (distance < min_distance)
                {
                    min_distance = distance;
                    found = point;
                }
            }
    
            try
            {
                points.remove(found);
                saveToFile();
    
                // The grid only depends on the selected point, so it is rebuilt only when that
                // point is removed.
                if (found == selected)
                {
                    selected = null;
                    rebuildGrid();
                }
            }
            catch (Exception e) { throw e; }
        }
        catch(Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Selection and grid are cleared first, so an empty list leaves nothing selected and no grid.
     */
    public void selectNearestPoint(int mx, int my)
    {
        try
        {
            selected = null;
            grid = null;
    
            if (points.size() < 1) return;
            int min_distance = 100 * 1000 * 1000;
    
            // find nearest point
            for(Point2 point : points)
            {
                int distance = Math.abs(mx - point.screenX) + Math.abs(my - point.screenY);
                if (distance < min_distance)
                {
                    min_distance = distance;
                    selected = point;
                }
            }                
    
            rebuildGrid();
        }
        catch(Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Interpolates values into both tables of the application context and notifies about the changed column.
     */
    public void refreshPoints()
    {
        try
        {
            AppContext4 lit = AppContext4.getInstance();
    
            interpolateGrid(lit.getPrimaryTable(), ColumnNames.getColumnName(0));
            lit.columnChanged(lit.getPrimaryTable(), ColumnNames.getColumnName(0));
    
            interpolateGrid(lit.getSecondaryTable(), ColumnNames.getColumnName(0));
            lit.columnChanged(lit.getSecondaryTable(), ColumnNames.getColumnName(0));
        }
        catch(Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Interpolates the content of data grid.
     */
    public void interpolateGrid(Table grid, String column)
    {
        try
        {
            // The target column is added first, then the x and y columns are looked up by name, so
            // the table must already contain the coordinate columns named in strings[4] and
            // strings[3].
            int fieldIndex = grid.addColumn(column, ColumnType.Double);
            int xIndex = grid.indexOfColumn(strings[4]);
            int yIndex = grid.indexOfColumn(strings[3]);
    
            for(int index = 0; index < grid.getRowCount(); index++)
            {
                double x = grid.getDouble(index, xIndex);
                double y = grid.getDouble(index, yIndex);
                double value = interpolate(x, y);
    
                grid.setDouble(index, fieldIndex, value);
            }
        }
        catch(Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Each point weighs (10/(10+d²))², where d² is the squared distance in data units; influence
     * halves at d²=10. For example, a point of value 1000 at d²=0 (weight 1) and one of 3000 at
     * d²=90 (weight 0.01) give 1030/1.01, about 1019.8.
     */
    public double interpolate(double x, double y) 
    {
        try
        {
            if (points.size() < 1) return defaultValue;
        
            double sumValue = 0;
            // The tiny starting weight keeps the division defined even if every weight underflows
            // to zero.
            double sumWeight = 1e-40;
    
            // Compute weighted average
            for(Point2 point : points)
            {
                double dx = x - point.x;
                double dy = y - point.y;
                double distance = dx*dx + dy*dy;
    
                double influence = 10 / (10 + distance);
                double weight = influence * influence;
                sumValue += weight * point.value;
                sumWeight += weight;
            }
    
            return sumValue / sumWeight;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return defaultValue;
        }
    }

    @Override
    public boolean isAvailable(int page)
    {
        return false;
    }

    @Override
    public int countAt(int page)
    {
        return 1;
    }

    protected void paintPoints(Painter painter, Object param) 
    {
        try
        {
            // Only painters with line width 1 draw the points.
            if (painter.lineWidth != 1) return;
    
            Axis axis = painter.model;
            PlotView chart = painter.view;
            Graphics2D graphics = painter.graphics;
            graphics.setStroke(Strokes.DEFAULT);
    
            graphics.setColor(Color.green);
            
            int size = 15;
            int half = size / 2;
    
            double sx = chart.getScaleX();
            double ox = chart.getOffsetX();
            double sy = chart.getScaleY();
            double oy = chart.getOffsetY();
    
            // display all points
            graphics.setColor(pointColor);
            for(Point2 point : points)
            {
                chart.drawRectangle(graphics, point.x - point.rangeX, point.y - point.rangeY, point.x + point.rangeX, point.y + point.rangeY);
    
                // Screen positions come from the view's linear scale and offset, truncated to int;
                // these stored values are what the nearest-point searches use.
                point.screenX = (int)(sx*point.x + ox);
                point.screenY = (int)(sy*point.y + oy);
                graphics.fillOval(point.screenX - half, point.screenY - half, size, size);
            }
    
            // display selected point
            if (selected != null)
            {
                graphics.setColor(Color.red);
                // The selected point is redrawn in red on top, reusing the screen position just
                // computed for it in the loop.
                chart.drawRectangle(graphics, selected.x - selected.rangeX, selected.y - selected.rangeY, selected.x + selected.rangeX, selected.y + selected.rangeY);
                graphics.fillOval(selected.screenX - half, selected.screenY - half, size, size);
            }
        }
        catch(Exception e) { ErrorLogger.log(e); }
    }

    @Override
    public void apply(Painter painter, int page)
    {
        try
        {
            paintPoints(painter, page);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }    
    }

    @Override
    public void connect(Bounds left, Bounds right, int label)
    {
    }

    @Override
    public void attach(Bounds received, int index)
    {
    }

    public void saveToFile() throws Exception
    {
        try
        {
            // Without a path, nothing is persisted.
            if (filePath == null) return;
    
            Document doc = XmlUtils.newDocument();
            // Root element named strings[6], with one child per point added by savePoints.
            Element e = doc.createElement(strings[6]);
            doc.appendChild(e);
    
            savePoints(e);
            XmlUtils.save(doc, filePath);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }
    
    public void loadFromFile()
    {
        try
        {
            if (filePath == null) return;
            // A missing file leaves the current points untouched.
            if (!FileUtils.exists(filePath)) return;

            Document doc = XmlUtils.load(filePath);
            // The document's first child is taken to be the root element holding the point
            // elements.
            Element e = (Element)doc.getFirstChild();
    
            loadPoints(e);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void loadPoints(Element node) throws Exception
    {
        try
        {
            // Loading replaces the current points instead of merging with them.
            points.clear();
            ArrayList<Element> list = XmlUtils.getChildren(node, strings[9]);

            for(Element e : list)
            {
                Point2 point = new Point2(this);
                points.add(point);
    
                // Missing attributes default to -9999 for coordinates, 0 for ranges and 2000 for
                // the value.
                point.x = XmlUtils.getDouble(e, strings[4], -9999.0);
                point.y = XmlUtils.getDouble(e, strings[3], -9999.0);
                point.rangeX = XmlUtils.getDouble(e, strings[8], 0.0);
                point.rangeY = XmlUtils.getDouble(e, strings[7], 0.0);
                point.value = XmlUtils.getDouble(e, strings[10], 2000.0);
            }
    
            if (points.size() >= 1)
            {
                // The first loaded point becomes the selection, and its grid is rebuilt.
                selected = points.get(0);
                rebuildGrid();
            }
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }
    
    public void savePoints(Element node) throws Exception
    {
        try
        {
            for(Point2 point : points)
            {
                // Each point becomes one child element whose attributes use the same names that
                // loadPoints reads.
                Element e = node.getOwnerDocument().createElement(strings[9]);
    
                e.setAttribute(strings[4], CsvParser.formatNumber(point.x, 1));
                e.setAttribute(strings[3], CsvParser.formatNumber(point.y, 1));
                e.setAttribute(strings[8], CsvParser.formatNumber(point.rangeX, 1));
                e.setAttribute(strings[7], CsvParser.formatNumber(point.rangeY, 1));
                e.setAttribute(strings[10], CsvParser.formatNumber(point.value, 1));

                node.appendChild(e);
            }
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }


    /**
     * Names for labels, columns and XML, filled once by the static initializer below.
     */
    static private final String[] strings = new String[11];

    // the strings are stored xor-encoded with a repeating five-character key
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };

        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned.
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            if (chars.length > 0) do
            {
                int key;
                switch (position % 5)
                {
                    case 0: key = 0x0F; break;
                    case 1: key = 0x3C; break;
                    case 2: key = 0x1F; break;
                    case 3: key = 0x3A; break;
                    default: key = 0x29; break;
                }
                chars[position] ^= key;
                position++;
            }
            while (position < chars.length);

            strings[index] = new String(chars).intern();
        }
        // the x/y columns and the XML names of the points file must not be blank
        strings[4] = "x"; strings[3] = "y";
        // With the line above, entries 3, 4 and 6 to 10 end up as these fixed literals, so the
        // grid columns and the points file use these names.
        strings[6] = "points"; strings[9] = "point"; strings[8] = "rangeX"; strings[7] = "rangeY"; strings[10] = "value";
    }
}

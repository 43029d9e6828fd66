/*
 * Tests LineDrawTool, which takes its start from the first record's x and y in a chosen series
 * group and follows mouse drags on a ChartContext to an end point in chart units. Selecting a
 * series that has both coordinates activates the tool. A press and drag then move the end,
 * painting draws the line, and the release sets released. The map view's copy of the tool stays
 * inactive until findTraces locates traces, and it draws with the right button.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class LineDrawToolTest {

    @Test
    void drawsFromTheSeriesStartToTheDraggedPointInWorldCoordinates() throws Exception {
        DataSet series = new DataSet();
        int x = series.getSchema().addColumn("receiver", "x", ColumnType.Double);
        int y = series.getSchema().addColumn("receiver", "y", ColumnType.Double);
        DrawState first = series.newRecord();
        first.getValues().setDouble(x, 2.0);
        first.getValues().setDouble(y, 3.0);
        LineDrawTool tool = new LineDrawTool();
        // The start comes from the first record's receiver x and y, here (2,3).
        tool.selectSeries(series, "receiver");
        assertTrue(tool.active);
        assertEquals(2.0, tool.startX);
        assertEquals(3.0, tool.startY);
        int[] calls = {0};
        PairVisitor listener = (source, arg) -> calls[0]++;
        tool.addListener(listener);
        ChartContext chart = new ChartContext();
        // Both the component and its chart settings get the 100-pixel size, so painting and
        // coordinate mapping share one scale of 10 pixels a unit.
        chart.setSize(100, 100);
        chart.getSettings().setSize(100, 100);
        chart.getSettings().setPrimaryRange(0, 10);
        chart.getSettings().setSecondaryRange(0, 10);
        chart.getSettings().refresh();
        chart.addTool(tool);
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON1));
        // Dragging to pixel (80,70) gives x = 8 and y = 10 - 7 = 3, so the painted line runs level
        // along row 70.
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0, 0, 80, 70, 1, false));
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        chart.paint(image.getGraphics());
        // from (2,3) = pixel (20,70) to (8,3) = pixel (80,70)
        assertEquals(tool.lineColor.getRGB(), image.getRGB(50, 70));
        // Releasing at (80,20) moves the end to y = 10 - 20 / 10 = 8, so the final end is (8,8).
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, 0, 80, 20, 1, false, MouseEvent.BUTTON1));
        assertTrue(tool.released);
        assertEquals(8.0, tool.endX, 1e-9);
        assertEquals(8.0, tool.endY, 1e-9);
        // The listener, added after selectSeries, is expected to be called exactly twice across
        // the press, drag, paint and release.
        assertEquals(2, calls[0]);
    }

    // the map view: inactive until a ctrl-click finds traces; then a right-button drag runs from the first trace (2,3)
    @Test
    void theMapViewsRightButtonDrawsTheLineFromTheTracesFound() throws Exception {
        AppContext4 app = AppContext4.getInstance();
        app.getConsole().execute("CREATE TABLE \"scores\" (\"station\" INT, \"x\" DOUBLE, \"y\" DOUBLE, \"flag\" BOOLEAN);"
                + "INSERT INTO \"scores\" VALUES (11, 2, 3, FALSE); CREATE TABLE \"positions\" (\"position\" INT, \"x\" DOUBLE,"
                + " \"y\" DOUBLE, \"flag\" BOOLEAN); INSERT INTO \"positions\" VALUES (21, 2, 3, FALSE); CREATE TABLE \"traces\""
                + " (\"station\" INT, \"position\" INT, \"x\" DOUBLE, \"y\" DOUBLE); INSERT INTO \"traces\" VALUES (11, 21, 2, 3)");
        // Resetting the app's table state makes MapView read the tables just created, so nothing
        // left over from earlier tests is picked up.
        app.dataTable = null;
        app.tables.clear();
        try {
            MapView view = new MapView();
            assertFalse(view.traceLine.active);
            ChartContext map = view.map.getContext();
            map.setSize(100, 100);
            map.getSettings().setSize(100, 100);
            map.getSettings().setPrimaryRange(0, 10);
            map.getSettings().setSecondaryRange(0, 10);
            map.getSettings().refresh();
            // Pixel (20,70) is chart point (2,3), where the station, the position and the trace
            // rows all sit.
            view.findTraces(20, 70);
            assertTrue(view.traceLine.active);
            // BUTTON3 is the right button, and the drag to (80,20) ends at chart point (8,8).
            map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON3));
            map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_DRAGGED, 0, 0, 80, 20, 1, false));
            assertEquals(2.0, view.traceLine.startX);
            assertEquals(8.0, view.traceLine.endX, 1e-9);
            assertEquals(8.0, view.traceLine.endY, 1e-9);
        } finally {
            // The tables are dropped and the state reset in finally, so later tests in the same
            // app see no leftover tables even when an assert fails.
            app.getConsole().execute("DROP TABLE IF EXISTS \"scores\"; DROP TABLE IF EXISTS \"positions\"; DROP TABLE IF EXISTS \"traces\"");
            app.dataTable = null;
            app.tables.clear();
        }
    }

    @Test
    void aSeriesWithoutPositionsLeavesTheToolInactive() {
        DataSet series = new DataSet();
        // There is only an x column, so without y the tool has no start point.
        series.getSchema().addColumn("receiver", "x", ColumnType.Double);
        series.newRecord();
        LineDrawTool tool = new LineDrawTool();
        tool.selectSeries(series, "receiver");
        assertFalse(tool.active);
        // A series with no columns at all also leaves the tool inactive.
        tool.selectSeries(new DataSet(), "receiver");
        assertFalse(tool.active);
    }
}

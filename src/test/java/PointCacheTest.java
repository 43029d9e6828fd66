/*
 * Builds a grid cache of samples around the primary table's points. It checks which nodes take
 * each sample and how a click on a chart picks a node's samples. It also checks how the map menu
 * builds and saves a cache from the point tables, and that saving and loading keep the nodes.
 * freshTables drops the point tables and clears the held ones before and after each test, so each
 * test starts with an empty primary table.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JMenuBar;

class PointCacheTest {

    @TempDir
    Path dir;

    // primary points at (0,0) and (100,100): nodes every 50 from 25 on, i.e. (25|75, 25|75); radius 60
    static PointCache filledCache(String file) throws Exception {
        Table primary = AppContext4.getInstance().getPrimaryTable();
        int x = primary.addColumn("x", ColumnType.Double);
        int y = primary.addColumn("y", ColumnType.Double);
        for (int i = 0; i < 2; i++) {
            int row = primary.addRow();
            primary.setDouble(row, x, 100 * i);
            primary.setDouble(row, y, 100 * i);
        }
        PointCache cache = new PointCache(file);
        // Cell size 50 and radius 60.
        cache.buildGrid(50, 60);
        // (10, 10) is 21.2 from (25, 25) but about 66.7 from (75, 25) and (25, 75).
        cache.addSample(10, 10, 3, 4, 1.5f, 2f);   // only within 60 of (25,25)
        // (60, 60) is at most 49.5 from any node.
        cache.addSample(60, 60, 5, 6, 2.5f, 1f);   // within 60 of all four nodes
        cache.loadAll();
        return cache;
    }

    // the program's point tables start and end empty (none in the catalog, none held)
    @BeforeEach
    @AfterEach
    void freshTables() throws Exception {
        AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
        AppContext4.getInstance().tables.clear();
    }

    @Test
    void samplesGoToTheNodesWithinTheRadius() throws Exception {
        PointCache cache = filledCache(dir.resolve("c.bin").toString());
        // Each of the four nodes holds at least one sample, so all four count.
        assertEquals(4, cache.getCount());
        PointSeries first = cache.points.get(0);
        assertEquals(25.0, first.originX, 1e-9);
        assertEquals(25.0, first.originY, 1e-9);
        // Node (25, 25) takes both samples in the order added. The third argument lands in xs, the
        // sixth in weights, the fifth in values and the fourth in the y column.
        assertArrayEquals(new int[] { 3, 5 }, first.xs);
        assertArrayEquals(new float[] { 2f, 1f }, first.weights);
        // Node (75, 75) is only 21.2 from (60, 60) and 91.9 from (10, 10), so it holds one sample.
        assertEquals(1, cache.points.get(3).count);
    }

    // drawn on a chart, a click at the node with more than one sample shows its samples as records
    @Test
    void selectNearestShowsTheSamplesOfTheClickedNode() throws Exception {
        PointCache cache = filledCache(dir.resolve("c.bin").toString());
        ChartContext chart = new ChartContext();
        chart.setSize(200, 200);
        chart.addLayer(cache, 0);
        chart.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
        PointSeries node = cache.points.get(0);
        DataSet data = new DataSet();
        // The click point is offset by 2 and −1 from the node's flags and dirty values after the
        // paint above.
        assertTrue(cache.selectNearest(data, node.flags + 2, node.dirty - 1));
        // One record per sample: record 1 is the second sample, with value 2.5 and y 6.
        assertEquals(2, data.getRecordCount());
        int value = data.getSchema().getColumnIndex("", "value");
        int y = data.getSchema().getColumnIndex("", "y");
        assertEquals(2.5, data.getRecord(1).getValues().getDouble(value), 1e-6);
        assertEquals(6.0, data.getRecord(1).getValues().getDouble(y), 1e-6);
        // lastX holds the x of the chosen node's origin.
        assertEquals(25.0, cache.lastX, 1e-9);
        // A cache with no nodes selects nothing and returns false.
        assertFalse(new PointCache("none").selectNearest(new DataSet(), 0, 0));
    }

    // the Map menu builds the map view's cache from the point tables' elevations (points (0,0) and (100,100)) and saves it
    @Test
    void theMapMenuBuildsTheCacheOfThePointTablesThatTheMapViewShows() throws Exception {
        AppContext4 app = AppContext4.getInstance();
        Prefs.put("dataFolder", dir.toString());
        Prefs.put("cacheCellSize", 50.0);
        // The same cell size and radius as filledCache. Clearing the held cache makes the menu
        // build a new one.
        Prefs.put("cacheRadius", 60.0);
        app.pointCache = null;
        try {
            Table primary = app.getPrimaryTable();
            int x = primary.addColumn("x", ColumnType.Double), y = primary.addColumn("y", ColumnType.Double);
            int elevation = primary.addColumn("elevation", ColumnType.Double);
            for (int i = 0; i < 2; i++) {
                int row = primary.addRow();
                primary.setDouble(row, x, 100 * i);
                primary.setDouble(row, y, 100 * i);
                primary.setDouble(row, elevation, 10 + 10 * i);
            }
            MapMenu menu = new MapMenu(new JMenuBar());
            menu.actionPerformed(new ActionEvent(menu.pointCacheItem, 0, ""));
            PointCache cache = app.getPointCache();
            // the nodes (25,25) and (75,75) each hold one point; the empty ones are not saved
            assertEquals(2, cache.getCount());
            // Point (0, 0) is 35.4 from (25, 25), and (100, 100) is 35.4 from (75, 75) but about
            // 79 from (75, 25) and (25, 75). So node 1, (75, 75), holds the second point's
            // elevation of 20.
            assertArrayEquals(new float[] { 20f }, cache.points.get(1).values);
            assertTrue(dir.resolve("points.cache").toFile().length() > 8);
            // A freshly built map view shows the same cache object as one of its layers.
            assertTrue(new MapView().map.getContext().layers.stream().anyMatch(layer -> layer.target == cache));
        } finally {
            app.pointCache = null;
            Prefs.node.remove("dataFolder");
        }
    }

    @Test
    void saveAndLoadKeepTheNodes() throws Exception {
        String file = dir.resolve("c.bin").toString();
        // The cache is saved, then read back into a new cache for the same file.
        filledCache(file).save();
        PointCache loaded = new PointCache(file);
        loaded.load();
        assertEquals(4, loaded.getCount());
        // Node 0 keeps both sample values, 1.5 and 2.5.
        assertArrayEquals(new float[] { 1.5f, 2.5f }, loaded.points.get(0).values);
        loaded.reset();
        // After reset, a further load yields no points.
        loaded.load();
        assertFalse(loaded.hasPoints());
    }
}

/*
 * Tests InterpolationLayer, which holds points with a value and X and Y ranges, blends their
 * values by distance with 1000 where it has no point, keeps the points in the file at its path,
 * draws them on a ChartContext and writes interpolated values into the primary and secondary
 * tables. The second test paints the chart so each point gets screen coordinates before it is
 * picked near a mouse position.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InterpolationLayerTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
		app.tables.clear();
	}

	@Test
	void pointsBlendByDistanceAndAreKeptInTheirFile() throws Exception {
		InterpolationLayer layer = new InterpolationLayer();
		layer.setFilePath(dir.resolve("points.xml").toString());
		assertEquals(1000.0, layer.interpolate(0, 0)); // no point: the default value
		layer.addPoint(0, 0, 10, 20);
		layer.addPoint(100, 0, 10, 20);
		// the second point takes the blend of the first, 1000, at its spot.
		assertEquals(1000.0, layer.getSelected().value, 1e-6); // a new point takes the value there
		layer.getSelected().value = 3000.0;
		// with values 1000 and 3000, the midpoint x = 50 gets their mean, 2000.
		assertEquals(2000.0, layer.interpolate(50, 0), 1e-6);
		// one unit from the first point the blend stays close to its 1000.
		assertTrue(layer.interpolate(1, 0) < 1100.0);
		// the grid has 200 x 200 rows around the selected point and carries a contour column.
		assertEquals(200 * 200, layer.getGrid().getRowCount()); // the grid around the selected point
		assertTrue(layer.getGrid().hasColumn("contour"));
		layer.saveToFile();
		InterpolationLayer loaded = new InterpolationLayer();
		// setting the path on a new layer loads the saved points.
		loaded.setFilePath(layer.getFilePath());
		assertEquals(2, loaded.getPointCount());
		assertEquals(20.0, loaded.getSelected().rangeY);
		assertEquals(2000.0, loaded.interpolate(50, 0), 1e-6);
	}

	@Test
	void theNearestPointOnScreenIsSelectedInRedOrRemoved() throws Exception {
		InterpolationLayer layer = new InterpolationLayer();
		layer.addPoint(0, 0, 10, 10);
		layer.addPoint(100, 100, 10, 10);
		ChartContext chart = new ChartContext();
		chart.setSize(200, 200);
		// both axes span -50 to 150 over 200 pixels, one pixel per unit.
		chart.getSettings().setPrimaryRange(-50, 150);
		chart.getSettings().setSecondaryRange(-50, 150);
		chart.addLayer(layer, 0);
		chart.fitPending = false;
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		// painting gives each point its screenX and screenY.
		chart.paint(image.getGraphics());
		Point2 first = layer.points.get(0);
		// a click a few pixels off still picks the nearest point.
		layer.selectNearestPoint(first.screenX + 3, first.screenY - 2);
		assertSame(first, layer.getSelected());
		chart.paint(image.getGraphics());
		assertEquals(Color.red.getRGB(), image.getRGB(first.screenX, first.screenY));
		// a main frame is opened so its cursor can be checked after the removal.
		java.awt.Frame frame = AppContext4.getInstance().openMainFrame();
		// removing the selected point also clears the selection.
		layer.removeNearestPoint(first.screenX, first.screenY);
		assertEquals(1, layer.getPointCount());
		assertNull(layer.getSelected());
		assertEquals(java.awt.Cursor.DEFAULT_CURSOR, frame.getCursor().getType()); // no wait cursor left behind
	}

	@Test
	void refreshPointsWritesTheInterpolatedValuesIntoBothPointTables() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.tables.clear();
		// primary holds one point at (0, 0) and secondary one at (50, 0).
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; CREATE TABLE \"primary\" (\"x\" DOUBLE, \"y\" DOUBLE); INSERT INTO \"primary\" VALUES (0, 0);"
				+ "CREATE TABLE \"secondary\" (\"x\" DOUBLE, \"y\" DOUBLE); INSERT INTO \"secondary\" VALUES (50, 0)");
		InterpolationLayer layer = new InterpolationLayer();
		layer.addPoint(0, 0, 10, 10);
		layer.addPoint(100, 0, 10, 10);
		layer.getSelected().value = 3000.0;
		layer.refreshPoints();
		// the interpolated value is read back from column0 of each table.
		Table secondary = app.getConsole().query("s", "SELECT \"column0\" FROM \"secondary\"", ColumnNames.DEFAULT);
		// (50, 0) lies midway between 1000 and 3000.
		assertEquals(2000.0, secondary.getDouble(0, 0), 1e-6);
		Table primary = app.getConsole().query("p", "SELECT \"column0\" FROM \"primary\"", ColumnNames.DEFAULT);
		// (0, 0) sits on the first point, whose value is 1000.
		assertEquals(1000.0, primary.getDouble(0, 0), 0.01);
	}
}

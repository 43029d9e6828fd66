/*
 * Fills the shared console's primary and secondary tables with points on the x axis and checks the
 * profile that InterpolatedGridLayer computes between two end points. One test draws the line with
 * the map view's line tool and reads the depth and velocity grids at both ends. The other drops
 * the inverted column, sets the end points directly and counts pixels of the expected colours in
 * painted charts.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InterpolatedGridLayerTest {

	@BeforeEach
	void setUp() throws Exception {
		AppContext4.getInstance().tables.clear();
		String columns = "(\"x\" DOUBLE, \"y\" DOUBLE, \"elevation\" DOUBLE, \"inverted\" INTEGER, \"level1\" DOUBLE, \"limit1\" DOUBLE)";
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; CREATE TABLE \"primary\" " + columns + ";"
				+ "INSERT INTO \"primary\" VALUES (0, 0, 100, 0, 50, 1500), (1000, 0, 900, 1, 900, 9000);"
				+ "CREATE TABLE \"secondary\" " + columns + "; INSERT INTO \"secondary\" VALUES (1000, 0, 300, 0, 80, 2500)");
	}

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("dataFolder");
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
		app.tables.clear();
	}

	@Test
	void aLineDrawnOnTheMapViewGivesTheInverseDistanceMeanOfBothTablesSkippingInvertedRows() {
		Prefs.put("dataFolder", dir.toString());
		MapView view = new MapView();
		view.lineTool.clicked = false;
		view.lineTool.startWorldX = 0;
		view.lineTool.currentWorldX = 1000;
		view.accept(view.lineTool, null);
		InterpolatedGridLayer layer = view.profile;
		assertTrue(layer.computed);
		// Row 0 holds elevation: 100 at x = 0 from primary, and 300 at column 199, x = 1000, from
		// secondary, because primary's row there has inverted = 1 and is left out.
		assertEquals(100.0, layer.depthValues[0][0], 0.01);
		assertEquals(300.0, layer.depthValues[0][199], 0.01);
		// Row 1 holds level1, 50 at the start, and velocity row 1 holds limit1, 2500 at the end
		// from secondary.
		assertEquals(50.0, layer.depthValues[1][0], 0.01);
		assertEquals(2500.0, layer.velocityValues[1][199], 0.01);
		assertFalse(layer.velocityVisible[0]); // no limit0 column
		Bounds along = new Bounds();
		Bounds depths = new Bounds();
		// connect widens the bounds to the line's length of 1000 along it and to a depth range
		// reaching past the data's 50 to 300.
		layer.connect(along, depths, LayerType.Depth.ordinal());
		assertEquals(1000.0, along.getMax(), 0.01);
		assertTrue(depths.getMin() < 50.0 && depths.getMax() > 300.0);
	}

	@Test
	void theMapChartShowsTheLineAndTheDepthChartTheProfilesOfTablesWithoutAnInvertedColumn() throws Exception {
		AppContext4.getInstance().getConsole().execute("ALTER TABLE \"primary\" DROP COLUMN \"inverted\"; ALTER TABLE \"secondary\" DROP COLUMN \"inverted\"");
		InterpolatedGridLayer layer = new InterpolatedGridLayer();
		layer.setEndpoints(0, 0, 1000, 0);
		assertTrue(layer.computed);
		BufferedImage map = paint(layer, LayerType.Map, 0, 1000, -500, 500);
		assertTrue(count(map, Color.red) > 50);
		BufferedImage depth = paint(layer, LayerType.Depth, 0, 1000, 0, 400);
		assertTrue(count(depth, ColorPalette.getColor(1)) > 50);
	}

	/**
	 * Paints one layer, drawn as the given chart type, into a 200 by 200 RGB image over fixed x
	 * and y ranges so that pixels can be counted.
	 */
	static BufferedImage paint(InterpolatedGridLayer layer, LayerType type, double x0, double x1, double y0, double y1) {
		ChartContext chart = new ChartContext();
		chart.setSize(200, 200);
		chart.getSettings().setPrimaryRange(x0, x1);
		chart.getSettings().setSecondaryRange(y0, y1);
		chart.addLayer(layer, type.ordinal());
		chart.fitPending = false;
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		chart.paint(image.getGraphics());
		return image;
	}

	/**
	 * Counts exact RGB matches only, so blended edge pixels in other shades are not counted.
	 */
	static int count(BufferedImage image, Color color) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB()) n++;
		return n;
	}
}

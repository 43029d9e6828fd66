/*
 * Checks IdwPointLayer, which holds control points carrying values keyed by a number. It blends
 * them by inverse squared distance, interpolates between keys, and loads and saves them as XML. A
 * MapView reads the points file from the data folder into the shared layer. Clicks on a painted
 * chart select, add or remove points. tearDown clears the preference, the shared layer's points
 * and the tables the map view read.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IdwPointLayerTest {

	@TempDir
	Path dir;

	/**
	 * Each of the two points holds values at keys 0 and 100: 1000/2000 at (0, 0) and 3000/5000 at
	 * (100, 0).
	 */
	static final String POINTS = "<points><point x=\"0\" y=\"0\"><value key=\"0\" value=\"1000\"/><value key=\"100\" value=\"2000\"/></point>"
			+ "<point x=\"100\" y=\"0\"><value key=\"0\" value=\"3000\"/><value key=\"100\" value=\"5000\"/></point></points>";

	@AfterEach
	void tearDown() {
		Prefs.node.remove("dataFolder");
		AppContext4.getInstance().getIdwLayer().clearPoints();
		AppContext4.getInstance().tables.clear(); // the map view read the point tables
	}

	@Test
	void theMapViewLoadsThePointsThatBlendByInverseSquareDistance() throws Exception {
		Files.writeString(dir.resolve("idw.xml"), POINTS);
		Prefs.put("dataFolder", dir.toString());
		new MapView();
		IdwPointLayer layer = AppContext4.getInstance().getIdwLayer();
		assertEquals(2, layer.validPointCount());
		// The arguments are x, y and key: x 50 is midway between the points, so key 0 gives (1000
		// + 3000) / 2.
		assertEquals(2000.0, layer.valueAt(50, 0, 0), 1e-6);
		// At the first point, key 50 lies halfway between keys 0 and 100, giving 1500.
		assertEquals(1500.0, layer.valueAt(0, 0, 50), 0.01);
		layer.configure(0, 50, 3); // keys 0, 50, 100
		assertArrayEquals(new float[] { 1000f, 1500f, 2000f }, layer.interpolateAt(0, 0), 0.1f);
	}

	@Test
	void aClickSelectsTheNearPointOrAddsOneAndOnlyPointsWithValuesAreSaved() throws Exception {
		Path file = dir.resolve("idw.xml");
		Files.writeString(file, POINTS);
		IdwPointLayer layer = new IdwPointLayer();
		layer.loadFromFile(file.toString());
		ChartContext chart = new ChartContext();
		chart.setSize(200, 200);
		chart.getSettings().setPrimaryRange(-50, 150);
		chart.getSettings().setSecondaryRange(-100, 100);
		chart.addLayer(layer, 0);
		chart.fitPending = false;
		// Painting sets each point's pixel position, which the click lookups below use; fitPending
		// is cleared so the chart keeps the set ranges.
		chart.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
		ControlPoint second = layer.points.get(1);
		assertTrue(layer.selectNearest(second.pixelX + 5, second.pixelY));
		assertSame(second, layer.selected);
		// A click far from both points adds a new point with no values.
		layer.selectNearest(10, 10); // far from both: a new point without values
		assertEquals(3, layer.pointCount());
		layer.removeNearest(second.pixelX, second.pixelY); // the new point is dropped first
		assertEquals(1, layer.pointCount());
		layer.saveToFile(file.toString());
		IdwPointLayer loaded = new IdwPointLayer();
		loaded.loadFromFile(file.toString());
		// Only the first point, which has values, is written and read back.
		assertEquals(1, loaded.validPointCount());
		// With a single point, every location returns that point's value, so key 50 gives 1500
		// anywhere.
		assertEquals(1500.0, loaded.valueAt(70, 30, 50), 0.01);
	}

	@Test
	void withoutPointsWithValuesInterpolationFails() {
		assertThrows(Exception.class, () -> new IdwPointLayer().valueAt(0, 0, 0));
	}
}

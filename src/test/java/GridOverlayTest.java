/*
 * Checks GridOverlay, which draws lines every few bins across the bins covered by the points of
 * both the "primary" and "secondary" tables, as binned by the shared grid cursor. setUp installs
 * an unrotated 25 × 25 cursor and recreates both tables: two points on the x axis and one on the y
 * axis. tearDown drops the tables, clears the cursor and empties the tables map, so no test sees
 * another's state.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GridOverlayTest {

	@BeforeEach
	void setUp() throws Exception {
		// bins of 25 from (0, 0), not turned: the points span bins 0..10 along both axes
		AppContext4.getInstance().gridCursor = new GridCursor(0, 0, 25, 25, 0);
		AppContext4.getInstance().tables.clear();
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"; CREATE TABLE \"primary\" (\"x\" DOUBLE, \"y\" DOUBLE);"
				+ "INSERT INTO \"primary\" VALUES (0, 0), (250, 0); CREATE TABLE \"secondary\" (\"x\" DOUBLE, \"y\" DOUBLE);"
				+ "INSERT INTO \"secondary\" VALUES (0, 250)");
	}

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
		app.gridCursor = null;
		app.tables.clear();
	}

	@Test
	void linesRunEveryStepBinsAcrossTheBinsOfBothTables() {
		// A step of 5 bins is used along x and 2 bins along y.
		GridOverlay overlay = new GridOverlay(5, 2);
		assertEquals(2, overlay.horizontalLines.size()); // bins 0 and 5 along x
		assertEquals(5, overlay.verticalLines.size()); // bins 0, 2, 4, 6, 8 along y
		Report line = overlay.horizontalLines.get(1);
		// The second horizontal line is at bin 5: 5 × 25 = 125. It spans the y range of all
		// points, from 0 to 250.
		assertEquals(125.0, line.minX);
		assertEquals(0.0, line.minY);
		assertEquals(250.0, line.maxY);
	}

	@Test
	void emptyTablesGiveNoLines() throws Exception {
		AppContext4.getInstance().getConsole().execute("DELETE FROM \"primary\"; DELETE FROM \"secondary\"");
		// The preemptive timeout turns a hang on empty tables into a failure instead of a stuck
		// run.
		GridOverlay overlay = assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> new GridOverlay(5, 5));
		assertTrue(overlay.horizontalLines.isEmpty() && overlay.verticalLines.isEmpty());
	}

	@Test
	void theLinesArePaintedRedOnTheChart() {
		ChartContext chart = new ChartContext();
		chart.setSize(100, 100);
		// Both ranges reach a little beyond 0..250, so every line falls inside the 100 × 100
		// chart.
		chart.getSettings().setPrimaryRange(-10, 260);
		chart.getSettings().setSecondaryRange(-10, 260);
		chart.addLayer(new GridOverlay(5, 5), 0);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		chart.paint(image.getGraphics());
		int red = 0;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				if (image.getRGB(x, y) == Color.red.getRGB()) red++;
		// More than 100 pure-red pixels shows the lines were drawn across the image, not just at a
		// single point.
		assertTrue(red > 100);
	}
}

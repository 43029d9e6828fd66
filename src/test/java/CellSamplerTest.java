/*
 * Checks that sampling the IDW points of a layer returns, for any position, the values at the
 * centre of its grid cell, computed once for each cell. Also runs the Map menu's sample item,
 * which builds the project grid from the IDW file in the data folder, and restores the preference,
 * the points and the grid afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CellSamplerTest {

	@TempDir
	Path dir;

	@Test
	void aPositionTakesTheIdwValuesAtItsCellCentreComputedOnce() throws Exception {
		Path file = dir.resolve("idw.xml");
		Files.writeString(file, IdwPointLayerTest.POINTS);
		IdwPointLayer layer = new IdwPointLayer();
		layer.loadFromFile(file.toString());
		CellSampler sampler = new CellSampler(layer, 100, 0f, 50f, 3); // cells of 100, keys 0, 50, 100
		float[] first = sampler.sampleCell(10, -20);
		// At the centre (0, 0) the three keys give 1000, 1500 and 2000.
		assertArrayEquals(new float[] { 1000f, 1500f, 2000f }, first, 0.1f);
		// (-40, 30) lies in the same 100-wide cell as (10, -20), so the cached array comes back as
		// the same object.
		assertSame(first, sampler.sampleCell(-40, 30));
		// (90, 0) falls in the next cell, centred at (100, 0).
		assertArrayEquals(new float[] { 3000f, 4000f, 5000f }, sampler.sampleCell(90, 0), 0.1f);
	}

	// the Map menu: the IDW points of the data folder (key 0: 1000 at (0,0), 3000 at (100,0)) sampled at each project grid cell
	@Test
	void theMapMenuGridsTheIdwPointsOfTheDataFolder() throws Exception {
		Files.writeString(dir.resolve("idw.xml"), IdwPointLayerTest.POINTS);
		Prefs.put("dataFolder", dir.toString());
		AppContext4 app = AppContext4.getInstance();
		// Clearing the grid makes the menu build a new one.
		app.grid = null;
		try {
			MapMenu menu = new MapMenu(new javax.swing.JMenuBar());
			menu.actionPerformed(new java.awt.event.ActionEvent(menu.idwSampleItem, 0, ""));
			float[][] cells = app.getGrid().getValues(); // cells 25 apart from (0,0)
			assertEquals(1000f, cells[0][0], 1f);
			// Cell 2 lies at x = 50, halfway between 1000 and 3000, so it gets 2000.
			assertEquals(2000f, cells[2][0], 0.1f);
			assertEquals(3000f, cells[4][0], 1f);
		} finally {
			Prefs.node.remove("dataFolder");
			// Clearing the points and the grid keeps the shared context clean for later tests.
			app.getIdwLayer().clearPoints();
			app.grid = null;
		}
	}
}

/*
 * Saves two transects into the data folder's transects folder, together with a folder named
 * broken. The tests then query the layer through AppContext4 for names, keys, nearest segment,
 * lookup by name and free names. A second test paints a fresh layer and checks pixels on both
 * lines and between them. The data-folder preference and the cached layer are set per test and
 * cleared after it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SegmentLayerTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		// Clearing both keeps one test's folder and layer from reaching the next.
		Prefs.node.remove("dataFolder");
		AppContext4.getInstance().transects = null;
	}

	// the data folder's transects folder with two transects: a along y = 0, b along y = 100
	String folder() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		// Clearing the cached layer lets getTransects below build it from this folder.
		AppContext4.getInstance().transects = null;
		String transects = AppContext4.getInstance().getDataFolder() + "transects" + File.separator;
		new File(transects).mkdirs();
		new Transect(transects + "a", 0, 0, 100, 0, 50, 10).save();
		new Transect(transects + "b", 0, 100, 100, 100, 50, 10).save();
		// The broken folder holds no saved transect and must not be counted, so the count stays at
		// 2.
		new File(transects + "broken").mkdirs();
		return transects;
	}

	@Test
	void listsAndFindsTheTransectsOfItsFolder() throws Exception {
		String transects = folder();
		// the program's layer: AppContext4's transects of the data folder (MapView shows it)
		SegmentLayer layer = AppContext4.getInstance().getTransects();
		assertEquals(2, layer.getSegmentCount());
		assertEquals(java.util.Arrays.asList("a", "b"), layer.getNames());
		assertEquals(transects + "b", layer.getKeys().get(1));
		// The point (50, 80) is 20 from line b at y = 100 and 80 from line a at y = 0.
		assertEquals("b", layer.findNearest(50, 80).getName());
		assertSame(layer.getSegment(0), layer.findByName("a"));
		assertNull(layer.findByName("c"));
		// free names and coarse indexes: the first the folder does not hold
		assertEquals("1000", layer.nextFreeName());
		new File(transects + "1000").mkdirs();
		assertEquals("1001", layer.nextFreeName());
		assertEquals(10000, layer.nextFreeCoarseIndex());
		assertTrue(layer.validateName("line3"));
	}

	@Test
	void drawsEachTransectFromStartToEnd() throws Exception {
		SegmentLayer layer = new SegmentLayer(folder());
		Painter painter = new Painter();
		painter.lineWidth = 0;
		painter.view = new PlotView();
		// A range of -10 to 110 over 120 pixels gives one pixel per unit, so x = 50 is column 60.
		painter.view.setPrimaryRange(-10, 110);
		painter.view.setSecondaryRange(-10, 110);
		painter.view.setSize(120, 120);
		painter.view.refresh();
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		painter.graphics = image.createGraphics();
		painter.graphics.setColor(Color.WHITE);
		painter.graphics.fillRect(0, 0, 120, 120);
		layer.apply(painter, 7);
		// After painting with 7, the layer reports that argument as not available.
		assertFalse(layer.isAvailable(7));
		// y = 0 is row 110, y = 100 row 10 (y grows upwards)
		assertEquals(Color.BLACK.getRGB(), image.getRGB(60, 110));
		assertEquals(Color.BLACK.getRGB(), image.getRGB(60, 10));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(60, 60));
	}
}

/*
 * Tests DataSeries, the per-station pick store a Transect creates. The first test checks that
 * picks added to station slots survive a save and reload, then checks interpolation over depths.
 * The second checks that apply paints each pick at its station's screen position. The pick helper
 * wraps a depth in a Sample2.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSeriesTest {

	@TempDir
	Path dir;

	static Sample2 pick(double depth) {
		Sample2 pick = new Sample2();
		pick.value = depth;
		return pick;
	}

	@Test
	void keepsThePicksOfEachStationInItsFile() throws Exception {
		// the pick store of a transect of 4 stations
		Transect transect = new Transect(dir.resolve("t").toString(), 0, 0, 35, 0, 10, 5);
		DataSeries picks = transect.getSampler();
		assertEquals(4, picks.size());
		// Slots are 10 apart in x, so slot 2 sits at 20.
		assertEquals(20.0, picks.getSlot(2).pointX);
		picks.getSlot(1).points.add(pick(100));
		picks.getSlot(2).points.add(pick(50));
		picks.getSlot(2).points.add(pick(150));
		picks.save();
		// Both the picks and the transect are saved, and the transect is then reopened from its
		// base path alone.
		transect.save();
		DataSeries read = new Transect(transect.getBasePath()).getSampler();
		// Two of the four slots hold picks. Slot 2 keeps its picks in the order they were added:
		// 50, then 150.
		assertEquals(2, read.countNonEmpty());
		assertEquals(150.0, read.getSlot(2).getPoint(1).value);
		// outside the stations with picks the nearest one's values hold (at least 10 depths, 100 apart)
		read.configure(0, 100, 3);
		assertEquals(10, read.interpolate(0).length);
		assertArrayEquals(new float[] { 0, 1, 1 }, java.util.Arrays.copyOf(read.interpolate(0), 3), 0f);
		assertArrayEquals(new float[] { 0, 1, 2 }, java.util.Arrays.copyOf(read.interpolate(3), 3), 0f);
	}

	@Test
	void drawsThePicksAtTheirStations() throws Exception {
		Transect transect = new Transect(dir.resolve("t").toString(), 0, 0, 35, 0, 10, 5);
		DataSeries picks = transect.getSampler();
		picks.getSlot(2).points.add(pick(50));
		Painter painter = new Painter();
		painter.view = new PlotView();
		// A range of 0 to 3 across 31 pixels gives 10 pixels per unit, so slot 2 lands at x 20. A
		// range of 0 to 100 down 101 pixels puts depth 50 at y 50.
		painter.view.setPrimaryRange(0, 3);
		painter.view.setSecondaryRange(0, 100);
		painter.view.setBasemapType(BasemapType.Inverted);
		painter.view.setSize(31, 101);
		painter.view.refresh();
		BufferedImage image = new BufferedImage(31, 101, BufferedImage.TYPE_INT_RGB);
		painter.graphics = image.createGraphics();
		// The background is white, so any black pixel must come from apply.
		painter.graphics.setColor(Color.WHITE);
		painter.graphics.fillRect(0, 0, 31, 101);
		picks.apply(painter, 0);
		assertEquals(20, picks.getSlot(2).screenX);
		assertEquals(Color.BLACK.getRGB(), image.getRGB(20, 50));
		// Pixel x 10 belongs to slot 1, which holds no pick here, so it stays white.
		assertEquals(Color.WHITE.getRGB(), image.getRGB(10, 50));
	}
}

/*
 * Tests a layer that interpolates layer surfaces and values from the points tables along a line.
 * project() builds a config with three points, one of which lacks an elevation. interpolate fills
 * averagedValues and weightedValues per layer and sample, either plainly or with squared weights.
 * connect and attach widen Bounds for one code, and apply paints the bands through a Painter.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class CrossSectionLayerTest {

	// one layer: two points of the points table 100 apart, surface 100 and 80, velocity 1000 and 3000
	static ConfigLoader project() throws Exception {
		ConfigLoader p = new ConfigLoader();
		p.addNode(new FolderNode(ModelKind.Base, p));
		for (Table t : new Table[] { p.getPrimaryTable(), p.getSecondaryTable() }) {
			for (String c : new String[] { "x", "y", "elevation", "Velocity1" }) t.addColumn(c, ColumnType.Double);
		}
		Table points = p.getPrimaryTable();
		// The third point has an empty elevation and a far-off velocity; the expected middle
		// values show it is left out.
		String[][] rows = { { "0", "0", "100", "1000" }, { "100", "0", "80", "3000" }, { "50", "0", "", "9999" } };
		for (String[] row : rows) {
			int r = points.addRow();
			for (int c = 0; c < row.length; c++) points.setText(r, c, row[c]);
		}
		return p;
	}

	@Test
	void samplesTheLayersAlongTheLineByDistanceWeights() throws Exception {
		CrossSectionLayer section = new CrossSectionLayer(null);
		section.interpolate(project(), 0, 0, 100, 0, false, 10);
		assertTrue(section.ready);
		// at the middle both points weigh the same (the point without surface elevation is left out)
		assertEquals(90.0, section.averagedValues[0][250], 0.5);
		assertEquals(2000.0, section.weightedValues[0][250], 10);
		// near an end that point dominates; squared weights even more so
		double plain = section.weightedValues[0][0];
		assertTrue(plain < 1100);
		// The true flag selects squared weights, pulling the end value even closer to the nearby
		// point's 1000.
		section.interpolate(project(), 0, 0, 100, 0, true, 10);
		assertTrue(section.weightedValues[0][0] < plain);
		// The second layer's surface at the start sits at the section's lower bound.
		assertEquals(section.lowerBound, section.averagedValues[1][0], 1e-6);
		assertTrue(section.upperBound > 100);
	}

	@Test
	void drawsTheLineOnTheMapAndTheBandsOnTheSection() throws Exception {
		CrossSectionLayer section = new CrossSectionLayer(null);
		section.interpolate(project(), 0, 0, 100, 0, false, 10);
		Bounds x = new Bounds();
		Bounds y = new Bounds();
		Bounds values = new Bounds();
		section.connect(x, y, CrossSectionLayer.altCode);
		// The alternate code leaves the bounds untouched, so they stay invalid.
		assertFalse(x.isValid());
		section.connect(x, y, CrossSectionLayer.baseCode);
		section.attach(values, CrossSectionLayer.baseCode);
		assertEquals(-5.0, x.getMin(), 1e-9);
		assertEquals(section.lowerBound, y.getMin(), 1e-3);
		// Interpolated values never leave the range of the two points used, 1000 to 3000.
		assertTrue(values.getMin() >= 1000 && values.getMax() <= 3000);
		Painter painter = new Painter();
		painter.lineWidth = 0;
		painter.model = new Axis(30);
		painter.model.setDataRange(values.getMin(), values.getMax());
		painter.view = new PlotView();
		painter.view.setPrimaryRange(x.getMin(), x.getMax());
		painter.view.setSecondaryRange(y.getMin(), y.getMax());
		painter.view.setSize(100, 100);
		painter.view.refresh();
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		painter.graphics = (Graphics2D) image.getGraphics();
		section.apply(painter, CrossSectionLayer.baseCode);
		assertNotEquals(0, image.getRGB(50, 50));
	}
}

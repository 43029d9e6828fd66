/*
 * Renders five half-sine traces with WiggleRenderer into a 300 by 300 image and checks where and
 * in what colours they land. The cases are even spacing against spacing by an offset header, pick
 * markers coloured from the legend, and wiggles coloured from a color header. They also check that
 * nothing is drawn when the spacing header is missing and that a band fill reaches the first
 * trace. traces builds the data, draw runs one frame through a SceneBuilder holding a single
 * layer, and count tallies pixels of one colour.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class WiggleRendererTest {

	// five traces of one positive half sine over 100 samples, step 1; header "offset" 0, 10, 20, 40, 80; a pick at 50
	static DataSet traces() throws Exception {
		DataSet data = new DataSet();
		int offset = data.getSchema().addColumn("", "offset", ColumnType.Double);
		int pick = data.getSchema().addColumn("", "pick", ColumnType.Float);
		double[] offsets = { 0, 10, 20, 40, 80 };
		for (double o : offsets) {
			DrawState trace = data.newRecord();
			float[] samples = new float[100];
			// Dividing by 99 makes samples 0 and 99 both zero, with the peak near sample 49, so no
			// sample is negative.
			for (int i = 0; i < 100; i++) samples[i] = (float) Math.sin(Math.PI * i / 99);
			trace.getReading().setSamples(samples, 100);
			trace.getValues().setDouble(offset, o);
			trace.getValues().setFloat(pick, 50f);
		}
		return data;
	}

	// the image of the traces as ImageExportPanel draws them (a SceneBuilder fitted to the wiggles)
	static BufferedImage draw(WiggleRenderer wiggle) {
		SceneBuilder builder = new SceneBuilder(300, 300);
		Selection layer = new Selection();
		layer.target = wiggle;
		layer.index = -9999;
		builder.renderer.getLayers().add(layer);
		builder.drawFrame();
		return builder.canvas.getImage();
	}

	static int count(BufferedImage image, Color color, int x0, int x1) {
		int n = 0;
		// Only exact RGB matches count; x runs from x0 up to but not including x1, over every row.
		for (int x = x0; x < x1; x++) for (int y = 0; y < image.getHeight(); y++) if (image.getRGB(x, y) == color.getRGB()) n++;
		return n;
	}

	@Test
	void drawsTheTracesEvenlyOrAtTheirHeaderValue() throws Exception {
		WiggleRenderer wiggle = new WiggleRenderer();
		wiggle.setModel(traces());
		BufferedImage image = draw(wiggle);
		assertEquals(5, wiggle.nVisible);
		// evenly: the traces at 0..4 over -1..6, the third one at pixel 128
		int third = wiggle.getModel().getRecord(2).display.pixelX;
		// The third argument allows one pixel of rounding either way.
		assertEquals(128, third, 1);
		// The count starts at the trace's own pixel column, so the test expects the wiggle to be
		// drawn to the right of that position.
		assertTrue(count(image, Color.BLACK, third, third + 30) > 100);
		// by the offset header: 0..80 over -1..81, so the last trace is far right
		wiggle.setTraceHeader("", "offset");
		wiggle.setSpacingMode(SpacingMode.TraceHeader);
		image = draw(wiggle);
		assertEquals(296, wiggle.getModel().getRecord(4).display.pixelX, 1);
		assertTrue(count(image, Color.BLACK, 250, 300) > 50);
	}

	@Test
	void marksTheLegendsPicksAndColoursByTheColorHeader() throws Exception {
		DataSet data = traces();
		data.getLegend().addEntry("pick", Color.RED, 7, MarkerShape.FilledSquare);
		int color = data.getSchema().addColumn("", "color", ColumnType.Int);
		for (int r = 0; r < data.getRecordCount(); r++) data.getRecord(r).getValues().setInt(color, 2);
		WiggleRenderer wiggle = new WiggleRenderer();
		wiggle.setModel(data);
		BufferedImage image = draw(wiggle);
		// Every trace has a pick at sample 50, so 5 traces times at least 40 red pixels of a
		// size-7 marker gives the 200 threshold.
		assertTrue(count(image, Color.RED, 0, 300) >= 5 * 40);
		assertTrue(count(image, ColorPalette.getColor(2), 0, 300) > 100);
		// With every trace set to palette entry 2, no black wiggle pixels may remain.
		assertEquals(0, count(image, Color.BLACK, 0, 300));
	}

	@Test
	void drawsNothingWithoutTheHeaderItIsToldToUse() throws Exception {
		WiggleRenderer wiggle = new WiggleRenderer();
		wiggle.setModel(traces());
		wiggle.setTraceHeader("", "missing");
		wiggle.setSpacingMode(SpacingMode.TraceHeader);
		Bounds x = new Bounds(), y = new Bounds();
		// With the header missing, connecting must leave the x bounds invalid, and the drawn frame
		// must then hold no black pixels.
		wiggle.connect(x, y, 0);
		assertFalse(x.isValid());
		assertEquals(0, count(draw(wiggle), Color.BLACK, 0, 300));
	}

	@Test
	void theFirstTraceGetsItsBandToo() throws Exception {
		DataSet data = traces();
		int band = data.getSchema().addColumn("", "band", ColumnType.Int);
		for (int r = 0; r < data.getRecordCount(); r++) data.getRecord(r).getValues().setInt(band, 1);
		WiggleRenderer wiggle = new WiggleRenderer();
		wiggle.setModel(data);
		BufferedImage image = draw(wiggle);
		// The pixels two columns left of trace 1 and of trace 0, in row 1, must match, so the
		// first trace gets the same band colour as the others.
		assertEquals(image.getRGB(data.getRecord(1).display.pixelX - 2, 1), image.getRGB(data.getRecord(0).display.pixelX - 2, 1));
	}
}

/*
 * Tests a chart window's hodogram, which plots the first trace's samples against the second's.
 * Cosine against sine over one full turn traces a circle, so pixels on its edge are black while
 * the centre and a corner stay white.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class CurvePlotTest {

	@Test
	void theHodogramOfAChartWindowPlotsTheFirstTraceAgainstTheSecond() {
		ChartWindow window = new ChartWindow();
		// cos against sin over one turn: a circle filling the plot (radius 95 round the centre)
		DataSet data = BoardPanelTest.traces(2, 101);
		data.getRecord(0).getReading().setSamples(cosine(101), 101);
		data.getRecord(1).getReading().setSamples(sine(101), 101);
		window.setData(data);
		BufferedImage image = AxisPainterTest.paint(window.hodogram, 200, 200);
		assertTrue(AxisPainterTest.hasColor(image, Color.BLACK, 193, 197, 98, 102)); // t = 0
		assertTrue(AxisPainterTest.hasColor(image, Color.BLACK, 98, 102, 3, 7)); // t = 25: up
		assertEquals(Color.WHITE.getRGB(), image.getRGB(100, 100));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(180, 20));
	}

	static float[] cosine(int n) {
		float[] values = new float[n];
		// Dividing by n − 1 makes t = 0 and t = 100 both angle 0, closing the circle; t = 25 is a
		// quarter turn, the top point (0, 1).
		for (int t = 0; t < n; t++) values[t] = (float) Math.cos(2 * Math.PI * t / (n - 1));
		return values;
	}

	static float[] sine(int n) {
		float[] values = new float[n];
		for (int t = 0; t < n; t++) values[t] = (float) Math.sin(2 * Math.PI * t / (n - 1));
		return values;
	}
}

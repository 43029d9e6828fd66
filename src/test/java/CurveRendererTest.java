/*
 * Tests the moveout curve drawn over a trace chart. traceChart() builds four traces at offsets
 * 0–300 m and paints once. With the moveout box on, a green hyperbola is drawn through each trace
 * up to the stretch limit. Turning the box off removes it, and a curve with no zero-offset time
 * draws nothing.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class CurveRendererTest {

	// a trace chart of traces 0..3 at offsets 0, 100, 200, 300 m, drawn at 200 x 200 pixels over traces 0..4 and 0..200 ms
	static ChartWindow traceChart() throws Exception {
		ChartWindow window = new ChartWindow();
		DataSet data = new DataSet();
		int offset = data.getSchema().addColumn(AppContext4.TRACES, "offset", ColumnType.Double);
		for (int i = 0; i < 4; i++) {
			DrawState trace = data.newRecord();
			trace.getReading().setSamples(new float[200], 200);
			// Each trace's offset column holds 100 × its index, so the curve's x grows by 100 m
			// per trace.
			trace.getValues().setDouble(offset, 100 * i);
		}
		window.setData(data);
		window.chart.getSettings().setPrimaryRange(0, 4);
		window.chart.getSettings().setSecondaryRange(0, 200);
		window.chart.fitPending = false;
		AxisPainterTest.paint(window.chart, 200, 200);
		return window;
	}

	@Test
	void theMoveoutBoxOfAChartWindowDrawsTheHyperbolaAtEachTracesOffsetUpToTheStretchLimit() throws Exception {
		ChartWindow window = traceChart();
		window.timeField.setText("100");
		window.velocityField.setText("2000");
		window.stretchField.setText("25");
		window.moveoutBox.doClick();
		window.chart.fitPending = false;
		// t = sqrt(100^2 + (1000 x / 2000)^2): 100 ms on trace 0 (x = 0), 112 ms on trace 1 (x = 100); trace 2 (x = 200)
		// lies past the 25 % stretch (x = 150)
		BufferedImage image = AxisPainterTest.paint(window.chart, 200, 200);
		assertTrue(AxisPainterTest.hasColor(image, Color.GREEN, 0, 3, 98, 102));
		// Trace 1 sits at pixel 50 of 200 over 0..4, and sqrt(100² + 50²) ≈ 111.8 ms sits near
		// pixel 112.
		assertTrue(AxisPainterTest.hasColor(image, Color.GREEN, 46, 50, 109, 114));
		assertFalse(AxisPainterTest.hasColor(image, Color.GREEN, 52, 200, 0, 200));
		window.moveoutBox.doClick();
		window.chart.fitPending = false;
		assertFalse(AxisPainterTest.hasColor(AxisPainterTest.paint(window.chart, 200, 200), Color.GREEN, 0, 200, 0, 200));
	}

	@Test
	void aCurveWithoutZeroOffsetTimeDrawsNothing() {
		CurveRenderer curve = new CurveRenderer();
		// Only the length is set; with no zero-offset time the curve draws no green at all.
		curve.length = 2000;
		assertFalse(AxisPainterTest.hasColor(AxisPainterTest.chart(curve), Color.GREEN, 0, 200, 0, 100));
	}
}

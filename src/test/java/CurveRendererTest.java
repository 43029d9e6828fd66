import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class CurveRendererTest {

	@Test
	void theMoveoutBoxOfAChartWindowDrawsTheHyperbolaUpToTheStretchLimit() {
		ChartWindow window = new ChartWindow();
		window.timeField.setText("100");
		window.velocityField.setText("2000");
		window.stretchField.setText("25");
		window.moveoutBox.doClick();
		ChartContext chart = window.chart;
		chart.getSettings().setPrimaryRange(0, 200);
		chart.getSettings().setSecondaryRange(0, 200);
		chart.fitPending = false;
		// t = sqrt(100^2 + (1000 x / 2000)^2) from x = 0 (t = 100) to the 25 % stretch at x = 150 (t = 125)
		BufferedImage image = AxisPainterTest.paint(chart, 200, 200);
		assertTrue(AxisPainterTest.hasColor(image, Color.GREEN, 0, 3, 98, 102));
		assertTrue(AxisPainterTest.hasColor(image, Color.GREEN, 146, 150, 122, 127));
		assertFalse(AxisPainterTest.hasColor(image, Color.GREEN, 152, 200, 0, 200));
		window.moveoutBox.doClick();
		assertFalse(AxisPainterTest.hasColor(AxisPainterTest.paint(chart, 200, 200), Color.GREEN, 0, 200, 0, 200));
	}

	@Test
	void aCurveWithoutZeroOffsetTimeDrawsNothing() {
		CurveRenderer curve = new CurveRenderer();
		curve.length = 2000;
		assertFalse(AxisPainterTest.hasColor(AxisPainterTest.chart(curve), Color.GREEN, 0, 200, 0, 100));
	}
}

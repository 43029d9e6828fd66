import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class CrosshairRendererTest {

	// the chart of the cell over x and y from 0 to 10 at 100 x 100 pixels (time down)
	static ChartContext chart(GridCell cell) {
		ChartContext chart = cell.getContext();
		chart.getSettings().setPrimaryRange(0, 10);
		chart.getSettings().setSecondaryRange(0, 10);
		chart.setSize(100, 100);
		chart.updateScales();
		// Cleared so that painting keeps the ranges set here.
		chart.fitPending = false;
		return chart;
	}

	@Test
	void theCrossHairOfEveryCellFollowsTheMouseOverAnyCell() {
		CellOwner owner = new CellOwner();
		ChartContext first = chart(owner.cells.get(0));
		ChartContext second = chart(owner.cells.get(1));
		// Pixel (30, 40) on the second cell: 10 pixels per unit gives x = 3 and, time down, y = 4.
		second.dispatchEvent(new MouseEvent(second, MouseEvent.MOUSE_MOVED, 0, 0, 30, 40, 0, false));
		BufferedImage image = AxisPainterTest.paint(first, 100, 100);
		int white = Color.WHITE.getRGB();
		assertNotEquals(white, image.getRGB(30, 90)); // the line down through x = 3
		assertNotEquals(white, image.getRGB(90, 40)); // the line across through y = 4
		assertNotEquals(white, image.getRGB(34, 44)); // the dot
		assertEquals(white, image.getRGB(60, 70));
		// With the lines off, only the dot near the cursor is drawn; (30, 40) still shows it.
		owner.cells.get(0).crosshair.showLines = false;
		image = AxisPainterTest.paint(first, 100, 100);
		assertEquals(white, image.getRGB(30, 90));
		assertNotEquals(white, image.getRGB(30, 40));
	}
}

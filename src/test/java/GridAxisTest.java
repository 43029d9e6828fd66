/*
 * Checks GridAxis's mapping between map points and station indices along a rotated line, its range
 * tracking, its clone and its minimum step. It also checks that the PieOwner widget writes an axis
 * into the data folder, where a new widget reads it back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridAxisTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		// The data folder preference is shared, so it is removed to keep one test's folder out of
		// the next.
		Prefs.node.remove("dataFolder");
	}

	@Test
	void numbersThePositionsAlongARotatedLineOfStations() {
		GridAxis axis = new GridAxis();
		axis.setOrigin(10, 20);
		axis.setRotation(Math.PI / 2);
		axis.setScale(100);
		// Worked: the line runs from (10, 20) along y in steps of 100, so (13, 280) lies 260
		// along, 2.6 steps, which gives index 3. Index 3 maps back to y = 20 + 300 = 320, and the
		// point (13, 100) lies 3 off the line x = 10.
		assertEquals(3, axis.toIndex(13, 280));
		assertEquals(10, axis.indexToX(3), 1e-9);
		assertEquals(320, axis.indexToY(3), 1e-9);
		assertEquals(3, axis.distanceToLine(13, 100), 1e-9);
		axis.includeArea(10, 220, 100); // corners 100 to 300 along the line
		// The area around (10, 220) with half-size 100 spans 120 to 320 in y, which is 100 to 300
		// along the line.
		assertEquals(100, axis.getStart(), 1e-9);
		assertEquals(300, axis.getEnd(), 1e-9);
		Projection copy = axis.clone();
		assertEquals(320, copy.indexToY(3), 1e-9);
		axis.setScale(1); // at least 10
		// The step is raised to 10 when a smaller scale is set.
		assertEquals(10, axis.getStep());
		assertTrue(axis.getStart() > axis.getEnd()); // a new scale forgets the range
	}

	@Test
	void theLineAxisWidgetKeepsItsAxisInTheDataFolder() {
		Prefs.put("dataFolder", dir.toString());
		PieOwner widget = new PieOwner();
		widget.originXField.setText("5");
		widget.originYField.setText("7");
		widget.directionField.setText("30");
		widget.spacingField.setText("50");
		widget.applyButton.doClick();
		// A new widget reads the axis from the data folder, so these values prove the applied axis
		// was saved there.
		GridAxis read = new PieOwner().axis;
		assertEquals(5, read.getOriginX());
		assertEquals(7, read.getOriginY());
		assertEquals(30, Math.toDegrees(read.getAngle()), 1e-9);
		assertEquals(50, read.getScale());
	}
}

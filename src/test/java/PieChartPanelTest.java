/*
 * Sets a direction of 90 on the line-axis widget and paints its pie into a 100 by 100 image. Green
 * shows above and below the centre, red to the side and light grey in the corner. Turning off the
 * second arc makes the lower spot red.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PieChartPanelTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		Prefs.node.remove("dataFolder");
	}

	@Test
	void thePieOfTheLineAxisWidgetPointsBothWaysAlongTheAxis() {
		// The data folder points at the temporary directory while the widget is built; the
		// teardown removes the key.
		Prefs.put("dataFolder", dir.toString());
		PieOwner widget = new PieOwner();
		widget.directionField.setText("90");
		widget.applyButton.doClick();
		BufferedImage image = AxisPainterTest.paint(widget.pie, 100, 100);
		assertEquals(Color.GREEN.getRGB(), image.getRGB(50, 15)); // up
		assertEquals(Color.GREEN.getRGB(), image.getRGB(50, 85)); // and down
		assertEquals(Color.RED.getRGB(), image.getRGB(85, 50));
		assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(2, 2));
		widget.pie.showSecondArc = false;
		assertEquals(Color.RED.getRGB(), AxisPainterTest.paint(widget.pie, 100, 100).getRGB(50, 85));
	}
}

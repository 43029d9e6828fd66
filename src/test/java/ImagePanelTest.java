/*
 * Checks that ImagePanel draws its image centred on a pale yellow background and loads picture
 * files. A missing file leaves the panel with no image. A chart window's copy button puts its
 * snapshot image on the system clipboard.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImagePanelTest {

	@TempDir
	Path dir;

	/**
	 * A 10 × 10 all-red image, so any pixel inside it reads pure red.
	 */
	static BufferedImage red() {
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 10);
		g.dispose();
		return image;
	}

	@Test
	void showsTheImageCentredOnItsBackground() {
		ImagePanel panel = new ImagePanel();
		panel.setImage(red());
		BufferedImage shown = AxisPainterTest.paint(panel, 100, 100);
		// Centred in 100 × 100, the image covers about x 45..54, so (50, 50) is red and (40, 50)
		// shows the background.
		assertEquals(Color.RED.getRGB(), shown.getRGB(50, 50));
		assertEquals(new Color(255, 255, 200).getRGB(), shown.getRGB(40, 50));
		panel.clearImage();
		assertEquals(new Color(255, 255, 200).getRGB(), AxisPainterTest.paint(panel, 100, 100).getRGB(50, 50));
	}

	@Test
	void loadImageReadsAPictureFileAndShowsNoneForAMissingFile() throws Exception {
		ImageIO.write(red(), "png", dir.resolve("red.png").toFile());
		ImagePanel panel = new ImagePanel();
		panel.loadImage(dir.resolve("red.png").toString());
		assertEquals(Color.RED.getRGB(), panel.image.getRGB(5, 5));
		// Loading a missing file replaces the previous image with null instead of keeping it.
		panel.loadImage(dir.resolve("none.png").toString());
		assertNull(panel.image);
	}

	@Test
	void theCopyButtonOfAChartWindowPutsItsSnapshotOnTheClipboard() throws Exception {
		ChartWindow window = new ChartWindow();
		// The first click comes before any snapshot exists, so there is nothing to copy.
		window.copyButton.doClick(); // no picture yet: nothing happens
		window.snapshotButton.doClick();
		window.copyButton.doClick();
		Object copied = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		// The clipboard holds the very image object the snapshot produced, not a copy of it.
		assertSame(window.picture.image, copied);
	}
}

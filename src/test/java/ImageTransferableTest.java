/*
 * Checks that ImageTransferable built with an ImagePanel lists the image flavour as its one
 * flavour and hands back the same image object, and that it throws UnsupportedFlavorException for
 * text and when built without an image.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageTransferableTest {

	@Test
	void offersItsImageOnlyAsAnImage() throws Exception {
		Image image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		ImageTransferable copy = new ImageTransferable(new ImagePanel(), image);
		// The array comparison fixes both count and order, so any added flavour fails here.
		assertArrayEquals(new DataFlavor[] { DataFlavor.imageFlavor }, copy.getTransferDataFlavors());
		assertTrue(copy.isDataFlavorSupported(DataFlavor.imageFlavor));
		assertFalse(copy.isDataFlavorSupported(DataFlavor.stringFlavor));
		assertSame(image, copy.getTransferData(DataFlavor.imageFlavor));
		assertThrows(UnsupportedFlavorException.class, () -> copy.getTransferData(DataFlavor.stringFlavor));
		assertThrows(UnsupportedFlavorException.class,
				() -> new ImageTransferable(null, null).getTransferData(DataFlavor.imageFlavor));
	}
}

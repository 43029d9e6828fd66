/*
 * Checks that ImageTransferable3 supports the image flavour but not text, returns the very image
 * it was built with, and throws UnsupportedFlavorException for text and also for the image flavour
 * when it holds no image.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageTransferable3Test {

	@Test
	void offersItsImageOnlyAsAnImage() throws Exception {
		Image image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		// A null first argument is enough for these calls.
		ImageTransferable3 copy = new ImageTransferable3(null, image);
		assertTrue(copy.isDataFlavorSupported(DataFlavor.imageFlavor));
		assertFalse(copy.isDataFlavorSupported(DataFlavor.stringFlavor));
		assertSame(image, copy.getTransferData(DataFlavor.imageFlavor));
		assertThrows(UnsupportedFlavorException.class, () -> copy.getTransferData(DataFlavor.stringFlavor));
		assertThrows(UnsupportedFlavorException.class,
				() -> new ImageTransferable3(null, null).getTransferData(DataFlavor.imageFlavor));
	}
}

/*
 * Clicks the viewer dialog's copy button with a 4 by 4 image set and checks that the system
 * clipboard returns that same image object; a transferable built from the viewer then supports the
 * image flavour, not text, and refuses text with UnsupportedFlavorException.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageTransferable2Test {

	@Test
	void theViewersCopyButtonPutsItsSnapshotOnTheClipboardAsAnImageOnly() throws Exception {
		ViewerDialog viewer = new ViewerDialog();
		viewer.image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		viewer.copyButton.doClick();
		assertSame(viewer.image, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor));
		Transferable copy = new ImageTransferable2(viewer, viewer.image);
		assertTrue(copy.isDataFlavorSupported(DataFlavor.imageFlavor));
		assertFalse(copy.isDataFlavorSupported(DataFlavor.stringFlavor));
		assertThrows(UnsupportedFlavorException.class, () -> copy.getTransferData(DataFlavor.stringFlavor));
		viewer.dispose();
	}
}

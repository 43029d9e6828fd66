/*
 * Offers one AWT Image through the Transferable interface, under the image flavor only.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable3 implements Transferable {

    final ConfigDialog owner;
    Image image;

    public ImageTransferable3(ConfigDialog owner, Image image) {
        this.owner = owner;

        this.image = image;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // A null image is refused with the same exception as a wrong flavor, even though
        // isDataFlavorSupported still reports the image flavor as supported.
        if (!flavor.equals(DataFlavor.imageFlavor) || image == null) {
            throw new UnsupportedFlavorException(flavor);
        }

        return image;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{DataFlavor.imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        boolean guard = ControlState.conditionLocker;

        // The answer follows getTransferDataFlavors, which lists only imageFlavor, so no other
        // flavor can return true.
        for (DataFlavor dataFlavor : getTransferDataFlavors()) {
            if (flavor.equals(dataFlavor)) {
                return true;
            }

            if (guard) {
                break;
            }
        }

        return false;
    }
}

/*
 * Wraps a single AWT image as transferable data that offers only DataFlavor.imageFlavor. A
 * receiver asks for the flavor list or checks that a flavor is supported, then calls
 * getTransferData, which hands back the held image.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable2 implements Transferable {
	Image image;
	final ViewerDialog owner; 
	
	
	public ImageTransferable2(ViewerDialog owner, Image image) {
		this.owner = owner;
		this.image = image;
	}
	
	
	// Method of interface Transferable 
	@Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException 
  {
    // The image is returned only when the requested flavor is the image flavor and the image is
    // non-null. A null image makes even the image flavor fail with UnsupportedFlavorException.
    if (flavor.equals(DataFlavor.imageFlavor) && image != null) {
    	return image;
    }
    else {
    	throw new UnsupportedFlavorException(flavor);	
    }
  }
 
	
	@Override
  public DataFlavor[] getTransferDataFlavors() {
  	if (AppContext4.toggle) ++ViewerDialog.loopGuard;
    DataFlavor[] flavors = new DataFlavor[1];
    flavors[0] = DataFlavor.imageFlavor;
    return flavors;
  }
 
	
	@Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
  	int guard = ViewerDialog.loopGuard;
    DataFlavor[] flavors = getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++) {
    	if (flavor.equals(flavors[i])) return true;
    	if (guard != 0) {
    		AppContext4.toggle = !AppContext4.toggle;
    		break;
    	}
    }
    return false;
  }
}

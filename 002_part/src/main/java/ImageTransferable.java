/*
 * Wraps one AWT Image for clipboard or drag transfer and offers only the standard image flavor. It
 * keeps a reference to the panel that created it.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable
{
	Image image;
	final ImagePanel owner;

	public ImageTransferable(ImagePanel a, Image img)
	{
		owner = a;
		image = img;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		try
		{
			// A null image makes every request fail, even though imageFlavor is still advertised.
			if (flavor.equals(DataFlavor.imageFlavor) && image != null)
				return image;
			else
				throw new UnsupportedFlavorException(flavor);
		}
		catch (UnsupportedFlavorException e)
		{
			throw e;
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = DataFlavor.imageFlavor;
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		boolean xeStub = DebugFlags.flag;
		DataFlavor[] flavors = getTransferDataFlavors();

		// Only one flavor is advertised, so this comes down to a single comparison with
		// imageFlavor.
		for (int i = 0; i < flavors.length; i++)
		{
			if (flavor.equals(flavors[i]))
			{
				return true;
			}
			if (xeStub)
			{
				SharedFlags.toggle = !SharedFlags.toggle;
				break;
			}
		}
		return false;
	}
}

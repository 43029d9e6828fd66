/*
 * Shows the JVM's free heap in megabytes in a row of bevelled labels, refreshed by a Swing timer
 * every five seconds. The constructor builds the label slots and then starts the timer. Each tick
 * reaches actionPerformed, which requests a garbage collection, reads free memory and writes the
 * result into the leftmost label only. The static initializer sets the format string before any
 * instance exists.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

//*************************************************************************************************
//
// MemoryPanel class - panel for displaying JVM memory
//
//*************************************************************************************************

public class MemoryPanel extends BoxPanel implements ActionListener
{
	// constructor; count = number of label slots
	public MemoryPanel(int count)
	{
		super(Orientation.Horizontal, 0, null);

		int guard = SelectionComboBox.loopGuard;
		try
		{

			// add text slots
			for (int i = 0; i < count; ++i)
			{
				JLabel tslot = new JLabel();
				tslot.setBorder(BorderFactory.createRaisedBevelBorder());
				// Each slot is added to the box layout and also recorded in labels, so
				// actionPerformed can reach it by position.
				addComponent(tslot, 8);
				labels.add(tslot);

				// A nonzero loopGuard stops the loop after the first slot, so count only matters
				// when the guard is zero.
				if (guard != 0) break;
			}

			// start timer after creating label slots
			timer.start();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	// respond to timer expiry
	@Override public void actionPerformed(ActionEvent e)
	{
		try
		{

			// timer expiry to update display
			if (e.getSource() == timer)
			{

				System.currentTimeMillis();
				// Requesting a collection first makes the free figure depend less on garbage that
				// has not yet been reclaimed.
				System.gc();
				System.currentTimeMillis();
				// Integer division by one million gives decimal megabytes; for example, 73,500,000
				// free bytes shows as 73.
				long curFreeMem = Runtime.getRuntime().freeMemory() / 1000000;

				String memStr = String.format(format, curFreeMem);
				try
				{

					// With count of zero there is no slot 0, so this throws; the outer catch logs
					// the error.
					labels.get(0).setText(memStr);

					// The threshold is strict: 49 MB shows red and 50 MB shows blue.
					if (curFreeMem < 50)
					{
						labels.get(0).setForeground(Color.red);
					}
					else
					{
						labels.get(0).setForeground(Color.blue);
					}

				}
				finally
				{
				}
			}

		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	// timer for updating display
	protected Timer timer = new Timer(5000, this);

	// label widgets (position 0 is leftmost)
	protected ArrayList<JLabel> labels = new ArrayList<JLabel>();

	private static final String format;

	// decode format string
	static
	{
			char[] decodeBuffer;

			decodeBuffer = "".toCharArray();
			for (int i = decodeBuffer.length; i-- != 0;)
				switch (i % 5)
				{
					case 0: decodeBuffer[i] ^= 111; break;
					case 1: decodeBuffer[i] ^= 107; break;
					case 2: decodeBuffer[i] ^= 46; break;
					case 3: decodeBuffer[i] ^= 44; break;
					default: decodeBuffer[i] ^= 118;
				}
			// An empty decoded buffer falls back to the literal format.
			format = decodeBuffer.length > 0 ? new String(decodeBuffer).intern() : "%d MB";
	}
}

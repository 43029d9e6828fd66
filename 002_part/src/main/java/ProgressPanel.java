/*
 * Presents a background task driven by a TaskRunner: its result table, status texts, elapsed and
 * remaining time, a progress bar, and start and stop buttons. The constructor binds the table to
 * the worker's table model and lays out a captioned grid and a button row. Button clicks pass
 * through actionPerformed to startTask or stopTask. updateDisplay has to be called repeatedly from
 * elsewhere. Each call sets the buttons from the worker's thread state, copies newly set text
 * slots and progress from the worker's ProgressTracker into the widgets, and performs a one-time
 * reset once the worker reports done.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class ProgressPanel extends BoxPanel implements ActionListener
{
	protected TableScrollPane table = new TableScrollPane();
	protected JProgressBar progressBar = new JProgressBar();
	protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
	protected JLabel detailLabel = new JLabel("", SwingConstants.CENTER);
	protected JLabel infoLabel = new JLabel("", SwingConstants.CENTER);
	protected JLabel timeLabel = new JLabel("", SwingConstants.CENTER);
	protected JLabel remainingLabel = new JLabel("", SwingConstants.CENTER);
	protected JButton startButton = new JButton(strings[2]);
	protected JButton stopButton = new JButton(strings[5]);
	/**
	 * This flag makes the completion reset in updateDisplay run only once; nothing in this class
	 * sets it back to false.
	 */
	protected boolean finished = false;

	protected TaskRunner worker;

	// constructor - worker is set when panel is created
	public ProgressPanel(TaskRunner worker)
	{
		super(Orientation.Vertical, 3, null);

		try
		{
			// save worker
			this.worker = worker;

			// add current table
			addComponent(table, 10);
			// The model is set before widths are applied, because getColumn indexes the columns
			// built from the model; an out-of-range index throws, the rest of the constructor is
			// skipped and the error is logged.
			table.getTable().setModel(worker.getTableModel());
			// With auto-resize off, columns keep their own widths instead of being squeezed to
			// fit, so the minimum widths below hold.
			table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.getTable().getColumnModel().getColumn(worker.firstWideColumn).setMinWidth(180);
			table.getTable().getColumnModel().getColumn(worker.secondWideColumn).setMinWidth(180);
			table.getTable().getColumnModel().getColumn(worker.mediumColumn).setMinWidth(130);
			table.getTable().getColumnModel().getColumn(worker.narrowColumn).setMinWidth(80);

			// set up status label
			statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			statusLabel.setForeground(Color.blue);

			// setup progress bar
			progressBar.setMinimum(0);
			// A maximum of 1000 makes the bar count tenths of a percent, matching the scaling in
			// updateDisplay.
			progressBar.setMaximum(1000);
			progressBar.setStringPainted(true);

			// status panel
			GridPanel g = addGrid(3, null, 0);
			// row advances after each caption and widget pair. Top to bottom, the rows are status,
			// detail, info, time, remaining and progress.
			int row = 0;
			g.addAlignedLabel(strings[4], row, 0, 3, 4);
			g.placeWeighted(statusLabel, row, 1, 1.0, 10.0);
			row++;
			g.addAlignedLabel(strings[7], row, 0, 3, 4);
			g.placeWeighted(detailLabel, row, 1, 1.0, 10.0);
			row++;
			g.addAlignedLabel(strings[7], row, 0, 3, 4);
			g.placeWeighted(infoLabel, row, 1, 1.0, 10.0);
			row++;
			g.addAlignedLabel(strings[8], row, 0, 3, 4);
			g.placeWeighted(timeLabel, row, 1, 1.0, 10.0);
			row++;
			g.addAlignedLabel(strings[6], row, 0, 3, 4);
			g.placeWeighted(remainingLabel, row, 1, 1.0, 10.0);
			row++;
			g.addAlignedLabel(strings[3], row, 0, 3, 4);
			g.placeWeighted(progressBar, row, 1, 1.0, 10.0);
			row++;
			LayoutUtils.configure(g, 2, null, true);

			// set up buttons
			startButton.addActionListener(this);
			stopButton.addActionListener(this);

			// button row panel
			BoxPanel buttonRow = addBox(Orientation.Horizontal, 3, null, 0);
			buttonRow.addComponent(startButton, 0);
			buttonRow.addComponent(stopButton, 0);
			buttonRow.addGap(10);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override public void actionPerformed(ActionEvent e)
	{
		try
		{
			// button pressed
			if (e.getSource() == startButton)
			{

				// call worker run routine
				worker.startTask();

			}
			else if (e.getSource() == stopButton)
			{

				// call worker stop routine
				worker.stopTask();

			}
			else
			{
				// Events from any other source are ignored.
				return;
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void updateDisplay()
	{
		try
		{
			ProgressTracker mon = worker.getTracker();

			try
			{

				// Start is enabled only while the worker thread is not alive, and stop only while
				// it is, so the two are never enabled together.
				startButton.setEnabled(!worker.isAlive());
				stopButton.setEnabled(worker.isAlive());

				// Clearing the flag right after the refresh keeps later calls from refreshing the
				// table again for the same cancellation.
				if (mon.isCancelled())
				{
					worker.getTableModel().fireTableDataChanged();
					mon.setCancelled(false);
				}

			}
			finally
			{
			}

			// if worker thread is active
			if (worker.isAlive())
			{

				try
				{

					// A label is rewritten only when its slot reports new text; otherwise it keeps
					// its last value. Slot 1 is not read here.
					if (mon.isSlotSet(0))
					{
						statusLabel.setText(mon.takeSlotText(0));
					}

				}
				finally
				{
				}

				try
				{

					if (mon.isSlotSet(2))
					{
						detailLabel.setText(mon.takeSlotText(2));
					}

				}
				finally
				{
				}

				try
				{

					if (mon.isSlotSet(3))
					{
						infoLabel.setText(mon.takeSlotText(3));
					}

				}
				finally
				{
				}

				// Time and remaining estimates are rewritten on every call while the worker runs,
				// whether or not they changed.
				timeLabel.setText(mon.describeElapsed());
				remainingLabel.setText(mon.estimateRemaining());

				if (mon.isProgressChanged())
				{
					// progress bar runs in tenths of a percent (0..1000)
					int progressPos = Math.min(Math.max((int) (mon.consumeProgress() * 10.0), 0), 1000);
					progressBar.setValue(progressPos);
					// For example, progress 42.37 becomes 423 and shows "42.3"; 120 clamps to 1000
					// and -5 clamps to 0.
					progressBar.setString(Double.toString((double) progressPos / 10.0) + "" + "");
				}

			}
			else
			if (worker.isDone())
			{

				if (!finished)
				{
					finished = true;

					// The worker's final thread state is printed to standard output after a
					// caption from the string table.
					Thread.State state = worker.getState();
					System.out.println(strings[1] + state.name());

					// On completion the bar, detail, info and time labels are cleared, status
					// shows the final message, and the table is refreshed to show the finished
					// data.
					progressBar.setValue(0);
					detailLabel.setText("");
					infoLabel.setText("");
					timeLabel.setText("");
					statusLabel.setText(strings[0]);
					worker.getTableModel().fireTableDataChanged();
				}

			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * The instance field initializers for the buttons use this table. Class initialization
	 * finishes before any instance is built, so the table is filled by then.
	 */
	private static final String[] strings;

	// decode string table
	static
	{
			// There are nine entries, indexed 0 to 8 by the captions, buttons and messages above.
			String[] decodeBuffer = new String[9];

			decodeBuffer[0] = "";
			decodeBuffer[1] = "";
			decodeBuffer[2] = "";
			decodeBuffer[3] = "";
			decodeBuffer[4] = "";
			decodeBuffer[5] = "";
			decodeBuffer[6] = "";
			decodeBuffer[7] = "";
			decodeBuffer[8] = "";

		for (int i = decodeBuffer.length; i-- != 0;)
		{
			// Each character is XORed with one of five key values chosen by its index mod 5, and
			// the result is interned.
			char[] chars = decodeBuffer[i].toCharArray();
			for (int j = chars.length; j-- != 0;)
				switch (j % 5)
				{
					case 0: chars[j] ^= 43; break;
					case 1: chars[j] ^= 86; break;
					case 2: chars[j] ^= 83; break;
					case 3: chars[j] ^= 22; break;
					default: chars[j] ^= 4;
				}
			decodeBuffer[i] = new String(chars).intern();
		}

		strings = decodeBuffer;
	}
}

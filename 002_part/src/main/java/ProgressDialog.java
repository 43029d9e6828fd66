/*
 * Shows a modal progress dialog that runs a scan through the given BaseIndicator shortly after
 * opening, then closes itself when that scan returns. The constructor lays out a message field
 * above a progress bar and starts a Swing timer. On its third tick the timer hands the
 * application's data table, and this dialog as the progress listener, to the scan. While the scan
 * runs, setProgress and setMessage repaint their components at once, and the dialog is disposed
 * when the scan finishes.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ProgressDialog extends JDialog implements ActionListener, ProgressListener2 {

	protected JProgressBar progressBar = new JProgressBar();
	protected JTextField messageField = new JTextField("");
	protected BaseIndicator callback;
	protected boolean done = false;
	/**
	 * Fires every 100 ms on the event dispatch thread; its handler holds the scan back until the
	 * modal dialog is showing.
	 */
	protected Timer timer = new Timer(100, this);
	protected int ticks = 0;

	public ProgressDialog(BaseIndicator callback, String title) {

		try {

			this.callback = callback;

			getContentPane().setLayout(new BorderLayout());

			BoxPanel contentPanel = new BoxPanel(Orientation.Vertical, 3, null);

			contentPanel.addComponent(messageField, 0);
			contentPanel.addComponent(progressBar, 0);
			progressBar.setMinimum(0);
			// The bar runs from 0 to 1000 so that setProgress can show tenths of a percent.
			progressBar.setMaximum(1000);
			getContentPane().add(contentPanel, strings[3]);
			timer.start();

			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			setSize(getSize().width + 300, getSize().height);
			setTitle(title);
			setLocationRelativeTo(null);
			// The dialog is modal, so this call blocks until actionPerformed disposes it, while
			// the timer started above keeps firing.
			setVisible(true);
			requestFocus();

		}

		catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	@Override
	public void setProgress(double progress) {

		try

		{
			double value = Math.max(progress, 0.0);
			value = Math.min(value, 99.99);

			// The input is clamped to 0..99.99 and scaled by ten: 42.5 gives 425, 150 gives 999
			// and -3 gives 0.
			progressBar.setValue((int) (10.0 * value));

			// The scan runs inside a timer event on the dispatch thread, so an ordinary repaint
			// would wait behind it; painting now keeps the bar current.
			this.progressBar.paintImmediately(0, 0, 500, 30);
		}

		catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	public void setMessage(String message) {

		try

		{
			this.messageField.setText(message);
			this.messageField.paintImmediately(0, 0, 500, 30);
		}

		catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	@Override
	public void actionPerformed(ActionEvent event) {

		try

		{

			if (event.getSource() != timer) {
				return;
			}

			System.out.println(strings[0] + ticks);
			ticks++;

			// Successive firings raise ticks to 1, 2 and 3, so the scan starts on the third, about
			// 300 ms after the timer starts.
			if (ticks < 3) {
				return;
			}

			timer.stop();
			timer = null;

			if (!done) {
				done = true;
				// Blocks until the scan finishes, which reports back through setProgress and
				// setMessage on this dialog.
				callback.scan(AppContext4.getInstance().getDataTable(), this);
				System.out.println(strings[2]);
				this.dispose();
			}

			else {
				System.out.println(strings[1]);
				this.dispose();
			}

		}

		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
		// where the content goes (its encoded text was lost)
		strings[3] = BorderLayout.CENTER;
	}

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 25;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

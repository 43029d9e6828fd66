/*
 * Modal progress dialog that runs a TaskRunner from a one-second Swing timer. The first tick is
 * skipped and the second starts the task. Later ticks refresh the ProgressPanel while the worker
 * is alive, and once it is done the timer stops and the dialog closes. Both constructors build the
 * same layout, bind a broadcaster (the application's one when null is passed), start the timer and
 * then block in setVisible, because the dialog is application-modal. Timer events are handled on
 * the event thread while it waits. The constructors differ only in the text appended to the title.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.Timer;

public class WaitDialog extends JDialog implements ActionListener {

	protected ProgressPanel panel;
	public static int openCount = 0;
	protected TaskRunner worker;
	/**
	 * The timer is created with this as its listener before the constructor body runs, but it is
	 * started only once worker exists, so no tick sees a null worker.
	 */
	protected Timer timer = new Timer(1000, this);
	/**
	 * This is set true when the task is started, not when it ends; it sends later ticks to the
	 * progress branch.
	 */
	protected boolean finished = false;
	protected int ticks = 0;
	protected JButton cancelButton = new JButton(strings[0]);

	private static final String[] strings;
	static {
		// The same positional XOR scheme as the other classes is used here, with its own five
		// keys.
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			if (chars.length > 0) do {
				int key;
				switch (pos % 5) {
					case 0:
						key = 92;
						break;
					case 1:
						key = 51;
						break;
					case 2:
						key = 70;
						break;
					case 3:
						key = 7;
						break;
					default:
						key = 71;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
		// where the progress panel and the button row go (their encoded text was lost)
		strings[1] = BorderLayout.SOUTH;
		strings[2] = BorderLayout.CENTER;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == timer) {
				ticks = ticks + 1;
				// Tick 1 does nothing, so the task starts about two seconds after the timer is
				// started.
				if (ticks <= 1)
					return;
				if (!finished) {
					System.out.println(strings[4]);
					finished = true;
					worker.startTask();
					return;
				} else {
					if (worker.isAlive()) {
						panel.updateDisplay();
						return;
					}
					// If the worker is neither alive nor done, this tick does nothing and the next
					// one checks again.
					if (worker.isDone()) {
						System.out.println(strings[5]);
						panel.updateDisplay();
						timer.stop();
						cancelButton.setEnabled(true);
						this.dispose();
						return;
					}
				}
			}
			if (e.getSource() == cancelButton) {
				this.dispose();
				return;
			}

		} catch (Exception e2) {
			ErrorLogger.log(e2);
			return;
		}
	}

	public WaitDialog(Broadcaster t) {
		super();
		try {
			getContentPane().setLayout(new BorderLayout());
			worker = new TaskRunner();
			panel = new ProgressPanel(worker);
			getContentPane().add(panel, strings[2]);

			BoxPanel p = new BoxPanel(Orientation.Horizontal, 3, null);
			p.addGap(10);
			p.addComponent(cancelButton, 0);
			p.addGap(10);
			cancelButton.setEnabled(false);
			cancelButton.addActionListener(this);
			getContentPane().add(p, strings[1]);

			if (t == null)
				t = AppContext4.getInstance()
						.getBroadcaster();

			worker.setBroadcaster(t);
			timer.start();

			// The height grows 14 px per broadcaster entry. Example: 10 entries give 450 + 140 =
			// 590.
			setSize(700, 450 + 14 * t.size());
			setLocationRelativeTo(null);
			setTitle(strings[3] + AppContext4.getInstance()
					.getDatabaseName());
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	public WaitDialog(Broadcaster t, String name) {
		super();
		try {
			getContentPane().setLayout(new BorderLayout());
			worker = new TaskRunner();
			panel = new ProgressPanel(worker);
			getContentPane().add(panel, strings[2]);

			BoxPanel p = new BoxPanel(Orientation.Horizontal, 3, null);
			p.addGap(10);
			p.addComponent(cancelButton, 0);
			p.addGap(10);
			cancelButton.setEnabled(false);
			cancelButton.addActionListener(this);
			getContentPane().add(p, strings[1]);

			if (t == null)
				t = AppContext4.getInstance()
						.getBroadcaster();

			worker.setBroadcaster(t);
			timer.start();

			setSize(700, 450 + 14 * t.size());
			setLocationRelativeTo(null);
			setTitle(strings[3] + name);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}
}

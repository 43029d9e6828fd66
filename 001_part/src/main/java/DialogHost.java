/*
 * Callbacks a dialog owner supplies to show messages, attach Swing components, open, close,
 * refresh and build named panels.
 */
import javax.swing.JComponent;

public interface DialogHost {
	void showMessage(String kind, String text, String title, boolean error);
	void attach(JComponent comp, String text, String name);
	void open();
	void close();
	void refresh();
	JComponent createPanel(String grid, String name, String kind);
}

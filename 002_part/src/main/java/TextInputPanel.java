import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A titled box holding a text the user types (several lines). */
public class TextInputPanel extends BoxPanel {

    protected final JTextArea textArea = new JTextArea();

    public TextInputPanel(int gap, String title) {
        super(Orientation.Vertical, gap, title);
        try {
            addComponent(new JScrollPane(textArea), 10);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // the text as typed
    public String getValue() {
        return textArea.getText();
    }
}

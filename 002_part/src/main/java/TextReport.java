import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The program's report: tools add headers and lines to its text (addHeader, addLine); show() opens it in a window. */
public class TextReport {

    protected final JTextArea text = new JTextArea(20, 60);
    protected final Frame owner;
    protected JDialog window;

    public TextReport(Frame owner) {
        this.owner = owner;
        text.setEditable(false);
    }

    /** starts a section of the report */
    public void addHeader(String header) {
        if (text.getDocument().getLength() > 0) {
            text.append("\n");
        }
        text.append(header + "\n");
    }

    public void addLine(String line) {
        text.append(line + "\n");
    }

    /** opens (or brings to the front) the report's window */
    public void show() {
        try {
            if (window == null) {
                window = new JDialog(owner, "", false);
                window.getContentPane().add(new JScrollPane(text));
                window.setSize(600, 400);
                window.setLocationRelativeTo(owner);
            }
            window.setVisible(true);
            window.toFront();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

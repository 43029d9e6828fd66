import javax.swing.JFrame;

/** The program's main window (AppContext4.openMainFrame); it keeps the program's report (getReport). */
public class MainFrame extends JFrame {

    protected final TextReport report = new TextReport(this);

    public MainFrame(String title) {
        super(title);
    }

    public TextReport getReport() {
        return report;
    }
}

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/** The side panel of a chart window: pages of controls, one tab each. */
public class SidePanel extends JTabbedPane {

    public void addPage(String title, JComponent page) {
        try {
            addTab(title, page);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/** The title label of a TabHeaderPanel: shows the title of the tab the panel heads. */
public class CloseButton extends JLabel {

    final TabHeaderPanel owner;
    protected JTabbedPane tabs;

    public CloseButton(TabHeaderPanel owner, JTabbedPane tabs) {
        this.owner = owner;
        this.tabs = tabs;
    }

    @Override
    public String getText() {
        if (this.tabs == null) {
            return null;
        }
        int i = this.tabs.indexOfTabComponent(this.owner);
        if (i != -1) {
            return this.tabs.getTitleAt(i);
        }
        return null;
    }
}

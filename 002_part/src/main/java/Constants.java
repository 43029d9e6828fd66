import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A view of a processing sequence (ActionCatalog) of the given scope: the titles of its modules, in order,
 * brought up to date when the sequence changes. Also switches some callers read in branches that never run;
 * they stay 0.
 */
public class Constants extends JPanel implements PairVisitor {

    public static int flag = 0;
    public static int counter = 0;

    protected final String name;
    protected final ActionCatalog catalog;
    protected final DefaultListModel<String> titles = new DefaultListModel<String>();

    public Constants(String name, Mode mode) {
        super(new BorderLayout());
        this.name = name;
        this.catalog = new ActionCatalog(mode);
        try {
            add(new JScrollPane(new JList<String>(titles)), BorderLayout.CENTER);
            catalog.addListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public ActionCatalog getActionCatalog() {
        return catalog;
    }

    // the sequence changed: the list shows its modules again
    @Override
    public void accept(Object source, Object what) {
        try {
            titles.clear();
            for (AbstractOptimizer module : catalog.modules) titles.addElement(module.title);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

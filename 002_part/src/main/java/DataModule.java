import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/** The data module of the simulation menu (SimulationMenu): the project's primary and secondary tables, one tab each. */
public class DataModule extends JTabbedPane {

    public DataModule() {
        AppContext4 context = AppContext4.getInstance();
        addTab(AppContext4.PRIMARY, new JScrollPane(new JTable(new RecordTableModel(context.getPrimaryTable()))));
        addTab(AppContext4.SECONDARY, new JScrollPane(new JTable(new RecordTableModel(context.getSecondaryTable()))));
    }
}

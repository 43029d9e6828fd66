import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Database tables stacked one above the other (Database menu): the primary and the secondary table while their check
 * boxes are on, then the catalog table chosen in the combo. Its controls are an OptionsPanel2's; a change shows the tables again.
 */
public class TwoDStackedDatabaseWidget extends JPanel implements ActionListener, PairVisitor {

    public final OptionsPanel2 options = new OptionsPanel2(this, this, this);
    protected final JPanel stack = new JPanel(new GridLayout(0, 1, 3, 3));

    public TwoDStackedDatabaseWidget() {
        super(new BorderLayout());
        try {
            BoxPanel bar = BoxPanel.createRow(3, null);
            bar.addComponent(options.primaryCheckBox, 0);
            bar.addComponent(options.secondaryCheckBox, 0);
            bar.addComponent(options.controls, 10);
            add(bar, BorderLayout.NORTH);
            add(stack, BorderLayout.CENTER);
            options.primaryCheckBox.setSelected(true);
            options.controls.setItems(AppContext4.getInstance().getConsole().getTableNames());
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // shows the chosen tables again: primary, secondary, then the catalog table of the combo
    public void refresh() {
        try {
            AppContext4 app = AppContext4.getInstance();
            stack.removeAll();
            if (options.primaryCheckBox.isSelected()) addTable(app.getPrimaryTable());
            if (options.secondaryCheckBox.isSelected()) addTable(app.getSecondaryTable());
            if (options.controls.getItemCount() > 0) {
                String name = options.controls.getSelectedValue();
                addTable(app.getConsole().query(name, "SELECT * FROM " + Console.quote(name), ColumnNames.DEFAULT));
            }
            stack.revalidate();
            stack.repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void addTable(Table table) {
        stack.add(new JScrollPane(new JTable(new RecordTableModel(table))));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        refresh();
    }

    @Override
    public void accept(Object source, Object value) {
        refresh();
    }
}

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The left side of ResultsSplitPane: the stations of the data folder with their kind of tables, one entry each: a
 * <station>.properties file (ItemTypes.DATA) or a <station>.results file (ItemTypes.RESULT). Choosing an entry
 * sets selectedName and selectedType and tells the owner (accept).
 */
public class SelectionPanel extends JPanel {

    protected final PairVisitor owner;
    public String selectedName;
    public String selectedType;
    protected final ArrayList<String[]> entries = new ArrayList<String[]>();
    protected final JList<String> list = new JList<String>();

    public SelectionPanel(PairVisitor owner) {
        super(new BorderLayout());
        this.owner = owner;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) choose(list.getSelectedIndex());
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
        refresh();
    }

    // reads the stations of the data folder again
    public void refresh() {
        entries.clear();
        File[] files = new File(AppContext4.getInstance().getDataFolder()).listFiles();
        ArrayList<String> names = new ArrayList<String>();
        if (files != null) {
            for (File file : files) names.add(file.getName());
        }
        Collections.sort(names);
        for (String name : names) {
            if (name.endsWith(".properties")) entries.add(new String[] { name.substring(0, name.length() - 11), ItemTypes.DATA });
            if (name.endsWith(".results")) entries.add(new String[] { name.substring(0, name.length() - 8), ItemTypes.RESULT });
        }
        String[] items = new String[entries.size()];
        for (int i = 0; i < items.length; i++) items[i] = entries.get(i)[0] + " (" + entries.get(i)[1] + ")";
        list.setListData(items);
    }

    protected void choose(int index) {
        if (index < 0 || index >= entries.size()) return;
        selectedName = entries.get(index)[0];
        selectedType = entries.get(index)[1];
        owner.accept(this, selectedName);
    }
}

/*
 * Splits the view into a selection panel on the left and a tab set on the right, with one tab for
 * each chosen item. accept reads the name and type last chosen in the SelectionPanel. If a tab
 * with the same title exists, accept brings it to the front; otherwise it adds a data tab or a
 * result tab for that item. accept depends on the selection field, which createLeftPanel sets
 * during construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class ResultsSplitPane extends JSplitPane implements ActionListener, PairVisitor, DatasetHolder, ItemListener, ChangeObserver {
    protected JTabbedPane tabs = new JTabbedPane();
    protected SelectionPanel selection;
    private static final String[] strings;

    @Override
    public String getTitle() {
        return strings[1];
    }

    @Override
    public String getDescription() {
        return strings[0];
    }

    /**
     * Returns the same table entry as getDescription.
     */
    @Override
    public String getSubtitle() {
        return strings[0];
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public ResultsSplitPane() {
        super(JSplitPane.HORIZONTAL_SPLIT);

        try {
            this.setRightComponent(this.tabs);
            // If building the left panel fails, it returns null, so the split has no left
            // component and selection stays null.
            this.setLeftComponent(this.createLeftPanel());
            this.setOneTouchExpandable(true);
            // Registers with the shared EventBus; onEvent below does nothing with what it is
            // given.
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    protected JComponent createLeftPanel() {
        try {
            BoxPanel p = BoxPanel.create(0, null);
            this.selection = new SelectionPanel(this);
            p.addComponent(this.selection, 10);
            return p;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public void itemStateChanged(ItemEvent e) {
    }

    public void actionPerformed(ActionEvent e) {
    }

    public void onEvent(EventType2 event, Object source, Object data) {
    }

    public void accept(Object source, Object data) {
        boolean saveFlag = ControlFlags.breakFlag;

        try {
            String stationId = this.selection.selectedName;
            String tabType = this.selection.selectedType;
            // Example: name "ST01" and type "data" give the title "ST01/data", which is also the
            // key used to find the tab again.
            String tabTitle = String.format(strings[2], stationId, tabType);

            for (int tabIndex = 0; tabIndex < this.tabs.getTabCount(); ++tabIndex) {
                // Case is ignored, so "ST01/DATA" reuses the existing tab instead of opening a
                // second one.
                if (this.tabs.getTitleAt(tabIndex).equalsIgnoreCase(tabTitle)) {
                    this.tabs.setSelectedIndex(tabIndex);
                    return;
                }

                if (saveFlag) {
                    break;
                }
            }

            try {
                if (tabType.equalsIgnoreCase(ItemTypes.DATA)) {
                    this.tabs.addTab(tabTitle, new TabbedDataPanel(stationId));
                    // addTab appends, so getTabCount() - 1 is the new tab, whose header is
                    // replaced with a TabHeaderPanel.
                    this.tabs.setTabComponentAt(this.tabs.getTabCount() - 1, new TabHeaderPanel(this.tabs));
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                // A type that matches neither DATA nor RESULT adds no tab at all.
                if (tabType.equalsIgnoreCase(ItemTypes.RESULT)) {
                    this.tabs.addTab(tabTitle, new ResultTabbedPane(stationId));
                    this.tabs.setTabComponentAt(this.tabs.getTabCount() - 1, new TabHeaderPanel(this.tabs));
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            // Every failure, including the ones rethrown by the inner blocks, ends here and is
            // only logged.
            ErrorLogger.log(e);
        }
    }

    // Decodes the XOR-masked UI strings.
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        // the title of a station's tab, "station/type", by which the tab is found again (its encoded text was lost)
        strings[2] = "%s/%s";
    }
}

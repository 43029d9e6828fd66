/*
 * Shows a tabbed results window with three data tabs plus three panels built from shared
 * AppSettings. Each data tab pairs a SplitView, whose source, format and options are stored in
 * settings under its key, with a ToolbarEntry holding a load button, a status label and a table
 * view. buildTab wires these parts into split panes and registers this pane as listener. loadTable
 * reads a split view's lines through its ColumnReader into a new ArrayDataTable, registers that
 * table in settings.tables and reports the outcome on the label. refreshAll loads all three tabs
 * at construction, actionPerformed reloads one tab on its button, and accept saves a splitter's
 * selected key.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

public class ResultTabbedPane extends JTabbedPane implements ActionListener, PairVisitor
    {
        /**
         * Shared with every child panel; it holds the per-key sources, formats, options and the
         * tables map that loadTable fills.
         */
        protected AppSettings settings;
        protected SplitView firstPanel;
        protected SplitView secondPanel;
        protected SplitView thirdPanel;
        protected ToolbarEntry firstTab;
        protected ToolbarEntry secondTab;
        protected ToolbarEntry thirdTab;
        protected OptionsPane graphPanel;
        protected AppConfig2 summaryPanel;
        protected DetailPanel2 detailPanel;

        public ResultTabbedPane(String folder)
            {
            try
                {
                // Any failure here is logged and stops construction, leaving later fields null.
                settings = new AppSettings(folder);

                // Each split view starts from the source saved under its key; accept writes later
                // selections back under the same key.
                firstPanel = new SplitView(false, true, settings.getSource(AppSettings.KEY_FIRST));
                secondPanel = new SplitView(false, true, settings.getSource(AppSettings.KEY_SECOND));
                thirdPanel = new SplitView(false, true, settings.getSource(AppSettings.KEY_THIRD));
                
                firstTab = new ToolbarEntry(this);
                secondTab = new ToolbarEntry(this);
                thirdTab = new ToolbarEntry(this);

                // Tab titles use label indices 6, 5 and 7 for the data tabs and 9, 10 and 8 for
                // the panels, not tab order.
                addTab(labels[6], buildTab(firstPanel, firstTab, "", AppSettings.KEY_FIRST));
                addTab(labels[5], buildTab(secondPanel, secondTab, "", AppSettings.KEY_SECOND));
                addTab(labels[7], buildTab(thirdPanel, thirdTab, "", AppSettings.KEY_THIRD));

                graphPanel = new OptionsPane(settings);
                addTab(labels[9], graphPanel);

                summaryPanel = new AppConfig2(settings);
                addTab(labels[10], summaryPanel);

                detailPanel = new DetailPanel2(settings);
                addTab(labels[8], detailPanel);

                // The load can run only now, because it needs all three split views and toolbar
                // entries to exist.
                refreshAll();
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);
                }
            }

        /**
         * Resets the visible model first, so that a failed load shows an empty table instead of
         * stale rows.
         */
        protected void loadTable(ArrayList<String> values, ColumnReader reader, ToolbarEntry tab)
            {
            boolean singleRow = AppConfig2.singleRow;
            try
                {
                tab.settings.getTable().setModel(new DefaultTableModel());

                // The new, still empty table is registered under the tab's key before validation.
                // Each early return therefore leaves an empty table in settings.tables.
                tab.panel = new ArrayDataTable();
                settings.tables.put(tab.description, tab.panel);

                // Three checks run in order, each ending with a red status: no lines, no columns,
                // then a layout the reader rejects.
                if (values.size() < 1)
                    {
                    tab.label.setText(labels[4]);
                    tab.label.setForeground(Color.red);
                    return;
                    }

                if (reader.getColumnCount() < 1)
                    {
                    tab.label.setText(labels[2]);
                    tab.label.setForeground(Color.red);
                    return;
                    }

                Table table = tab.panel;

                if (!reader.configure(table))
                    {
                    tab.label.setText(labels[3]);
                    tab.label.setForeground(Color.red);
                    return;
                    }

                // Only lines starting with tab.name become rows. A row that throws aborts the
                // whole load, and the outer catch logs it. With AppConfig2.singleRow set, only the
                // first line is examined, whether it matched or not.
                for (int row = 0; row < values.size(); row++)
                    {
                    String line = values.get(row);

                    try
                        {
                        if (line.startsWith(tab.name))
                            {
                            reader.readRow(table, line, 0);
                            }
                        }
                    catch (Exception error)
                        {
                        throw error;
                        }

                    if (singleRow)
                        break;
                    }

                // Lines were present but none matched the prefix or produced a row.
                if (table.getRowCount() < 1)
                    {
                    tab.label.setText(labels[0]);
                    tab.label.setForeground(Color.red);
                    return;
                    }

                // On success the label shows labels[1] followed by the count, for example 12 rows
                // append "12", and the view switches to a RecordTableModel over the new table.
                tab.label.setText(labels[1] + table.getRowCount());
                tab.label.setForeground(Color.blue);
                tab.settings.getTable().setModel(new RecordTableModel(tab.panel));
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);
                }
            }

        /**
         * Loads the second, third and first tabs in that order. Each load catches its own errors,
         * so one failure does not stop the others.
         */
        protected void refreshAll()
            {
            try
                {
                loadTable(secondPanel.getListView().getValues(),
                    secondPanel.getColumnReader(), secondTab);

                loadTable(thirdPanel.getListView().getValues(),
                    thirdPanel.getColumnReader(), thirdTab);

                loadTable(firstPanel.getListView().getValues(),
                    firstPanel.getColumnReader(), firstTab);
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);
                }
            }

        /**
         * Identifies the tab by comparing the event source with each button by reference. Events
         * from any other source are ignored.
         */
        @Override
        public void actionPerformed(ActionEvent event)
            {
            try
                {
                if (event.getSource() == secondTab.button)
                    {
                    loadTable(secondPanel.getListView().getValues(),
                        secondPanel.getColumnReader(), secondTab);

                    return;
                    }

                if (event.getSource() == thirdTab.button)
                    {
                    loadTable(thirdPanel.getListView().getValues(),
                        thirdPanel.getColumnReader(), thirdTab);

                    return;
                    }

                if (event.getSource() != firstTab.button)
                    return;

                loadTable(firstPanel.getListView().getValues(),
                    firstPanel.getColumnReader(), firstTab);
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);
                }
            }

        /**
         * Registers this pane on the column reader's and the splitter's notifiers. accept acts
         * only when the sender is one of the three splitters.
         */
        protected JComponent buildTab(SplitView splitView, ToolbarEntry tabEntry,
            String entryName, String panelId)
            {
            try
                {
                splitView.getColumnReader().getNotifier().addListener(this);
                splitView.getSplitter().getNotifier().addListener(this);

                JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

                // Format and options are read from settings under the same panelId key that holds
                // the source.
                splitView.setFormat(settings.getFormat(panelId));
                splitView.setOptions(settings.getOptions(panelId));

                splitView.setEditable(false);
                splitView.setOptionsVisible(true);

                mainSplit.setLeftComponent(splitView.getLeftComponent());
                mainSplit.setRightComponent(splitView.getRightComponent());

                // The name becomes the line-prefix filter in loadTable, and the description
                // becomes the key in settings.tables.
                tabEntry.name = entryName;
                tabEntry.description = panelId;

                // The bottom area holds a control row with the button and status label, above the
                // table view.
                BoxPanel tabLayout = BoxPanel.create(0, null);
                BoxPanel controlPanel = tabLayout.addBox(0, null, 0);

                controlPanel.addComponent(tabEntry.button, 0);
                controlPanel.addComponent(tabEntry.label, 10);
                tabEntry.button.addActionListener(this);

                tabLayout.addComponent(tabEntry.settings, 10);

                // The vertical split puts the split view's two halves above the controls and the
                // table.
                JSplitPane tabSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

                tabSplit.setTopComponent(mainSplit);
                tabSplit.setBottomComponent(tabLayout);

                return tabSplit;
                }
            catch (Exception error)
                {
                // Logs the error and returns null instead of a tab component.
                ErrorLogger.log(error);

                return null;
                }
            }

        /**
         * Matches the sender by reference against each splitter and stores that splitter's
         * selected key under the tab's settings key, so the next construction starts from it.
         */
        public void accept(Object sender, Object data)
            {
            try
                {
                if (sender == firstPanel.getSplitter())
                    {
                    settings.setSource(AppSettings.KEY_FIRST,
                        firstPanel.getSplitter().getSelectedKey());
                    return;
                    }

                if (sender == secondPanel.getSplitter())
                    {
                    settings.setSource(AppSettings.KEY_SECOND,
                        secondPanel.getSplitter().getSelectedKey());
                    return;
                    }

                if (sender != thirdPanel.getSplitter())
                    return;

                settings.setSource(AppSettings.KEY_THIRD,
                    thirdPanel.getSplitter().getSelectedKey());
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);
                }
            }
        
        /**
         * Built once, at class load. Indices 0 to 4 are status texts for loadTable and 5 to 10 are
         * tab titles.
         */
        private static final String[] labels = decode(new String[]{"", "", "", "", "", "", "", "", "", "", ""});

        // Reverses the XOR masking applied to the label strings
        private static String[] decode(String[] encoded)
            {
            String[] decoded = new String[encoded.length];

            for (int index = 0; index < encoded.length; index++)
                {
                char[] chars = encoded[index].toCharArray();

                for (int pos = 0; pos < chars.length; pos++)
                    {
                    int mask;

                    // The mask depends on the character position mod 5, so five mask values repeat
                    // along the string. XOR with the same mask restores the input.
                    switch (pos % 5)
                        {
                        case 0:
                            mask = 48;
                            break;
                        case 1:
                            mask = 28;
                            break;
                        case 2:
                            mask = 65;
                            break;
                        case 3:
                            mask = 5;
                            break;
                        default:
                            mask = 20;
                            break;
                        }

                    chars[pos] = (char)(chars[pos] ^ mask);
                    }

                // Interning makes equal decoded strings share one instance.
                decoded[index] = new String(chars).intern();
                }

            return decoded;
            }
        }

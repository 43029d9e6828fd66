import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class WidgetMenu implements ActionListener {

    public WidgetMenu(JMenuBar menuBar) {
        try {
            menuBar.add(menu);
            editorItem = createItem(menu, strings[0]);
            tomoItem = createItem(menu, "Tomography solutions");
            resultsItem = createItem(menu, "Results");
            optionsItem = createItem(menu, "Options");
            optionsWindowItem = createItem(menu, "Options window");
            tracesItem = createItem(menu, "Sample traces");

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    protected JMenuItem createItem(JMenu menu, String s) {
        try {
            JMenuItem item = new JMenuItem(s);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ErrorLogger.log(e);

        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            ActionHandler handler = AppContext4.getInstance().getActionHandler();

            // open the editor panel
            if (ev.getSource() == editorItem) {

                handler.openWidget(
                    LeftEboxPanel.class.getName(),
                    strings[2], strings[2], true);
                return;
            }

            // open the tomography widget
            if (ev.getSource() == tomoItem) {

                handler.openWidget(
                    SolutionStacksWidget_Tomo3D.class.getName(),
                    strings[4], strings[3], true);
                return;
            }
            if (ev.getSource() == resultsItem) {
                handler.openWidget(ResultsSplitPane.class.getName(), "Results", "", false);
                return;
            }
            if (ev.getSource() == optionsItem) {
                handler.openWidget(OwnerPanel.class.getName(), "Options", "", false);
                return;
            }
            if (ev.getSource() == optionsWindowItem) {
                handler.openWidget(OwnerWindow.class.getName(), "Options window", "", false);
                return;
            }
            if (ev.getSource() == tracesItem) {
                handler.openWidget(TraceOwner.class.getName(), "Sample traces", "", false);
                return;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);

        }
    }
    protected JMenu menu = new JMenu(strings[1]);
    protected JMenuItem editorItem, tomoItem;
    // the results view: a station's data and result tables (ResultsSplitPane)
    protected JMenuItem resultsItem;
    // the hosts of option controls (OptionsPanel, OptionsPanel3) and the pad of mouse-drawn sample traces
    protected JMenuItem optionsItem, optionsWindowItem, tracesItem;


    private static final String[] strings;
    static {
        String[] src = { "", "", "", "", "" };
        String[] dc = new String[src.length];
        for (int idx = 0; idx < src.length; ++idx) {
            char[] srcChars = src[idx].toCharArray();
            final int n = srcChars.length;
            int i = 0;
            // the first char is always transformed
            if (n > 0) do {
                char c;
                switch (i % 5) {
                    case 0:  c = 0x0004; break;
                    case 1:  c = 0x0066; break;
                    case 2:  c = 0x006B; break;
                    case 3:  c = 0x0020; break;
                    default: c = 0x0013;
                }
                srcChars[i] ^= c;
            } while (++i < n);
            dc[idx] = new String(srcChars).intern();
        }
        strings = dc;
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements ActionListener {

    public MainMenu(JMenuBar menuBar) {
        try {
            menuBar.add(menu);

            if (AppContext4.getInstance().isRunControlEnabled()) {
                runItem = createItem(menu, strings[4]);
                pauseItem = createItem(menu, strings[3]);
                menu.addSeparator();
                setupItem = createItem(menu, strings[0]);
                menu.addSeparator();
            }

            // the calculation mode of the layered model's output (ModeDialog)
            modeItem = createItem(menu, "Calculation mode...");
            // the program's on/off modes, kept in the preferences (AppContext4.isLargeScale, isFastMode, isAdvancedMode)
            largeScaleItem = createToggle("Large scale", "largeScale");
            fastModeItem = createToggle("Fast mode", "fastMode");
            advancedModeItem = createToggle("Advanced mode", "advancedMode");
            aboutItem = createItem(menu, strings[5]);
            quitItem = createItem(menu, strings[2]);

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

    // an on/off item for the preference of the key (its action command); its text says when it is on
    protected ToggleMenuItem createToggle(String label, String key) {
        ToggleMenuItem item = new ToggleMenuItem(label);
        item.setActionCommand(key);
        item.checked = Prefs.get(key, false);
        item.setText(label + (item.checked ? " (on)" : ""));
        menu.add(item);
        item.addActionListener(this);
        return item;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            AppContext4.getInstance().getActionHandler();

            if (ev.getSource() instanceof ToggleMenuItem) {
                ToggleMenuItem item = (ToggleMenuItem) ev.getSource();
                item.checked = !item.checked;
                Prefs.put(item.getActionCommand(), item.checked);
                item.setText(item.label + (item.checked ? " (on)" : ""));
                return;
            }

            // handle setup
            if (ev.getSource() == setupItem) {
                InputDialog2 dlg = new InputDialog2(null, strings[0], strings[7], strings[10], strings[12], strings[9]);
                dlg.showDialog(strings[8]);
                if (!dlg.accepted) {
                    return;
                }

                Params params = new Params();
                params.first = dlg.getValue(0, 2000.0, 200.0, 12000.0);
                params.second = dlg.getValue(1, 100.0, 25.0, 2000.0);
                params.third = dlg.getValue(2, 0.0, 0.0, 50000.0);
                params.fourth = dlg.getValue(3, 20000.0, 0.0, 50000.0);
                AppContext4.getInstance().applyParams(params);
            }

            if (ev.getSource() == modeItem) {
                new ModeDialog().display();
                return;
            }

            // handle pause
            if (ev.getSource() == pauseItem) {
                AppContext4.getInstance().pause();
                return;
            }

            //  quit button clicked
            if (ev.getSource() == quitItem) {
                AppContext4.getInstance().quit();
                return;
            }

            //  about dialog requested
            if (ev.getSource() == aboutItem) {
                ExternalSorter ent = new ExternalSorter(AppContext4.STATION, null);
                AppContext4.getInstance().setTask(ent);
                AppContext4.getInstance().startTask();
                return;
            }

            // handle starting run
            if (ev.getSource() == runItem) {
                ExternalSorter ent = new ExternalSorter(AppContext4.INLINE, AppContext4.CROSSLINE);
                AppContext4.getInstance().setTask(ent);
                AppContext4.getInstance().startTask();

            }

        } catch (Exception e) {
            ErrorLogger.log(e);

        }
    }

    protected JMenu menu = new JMenu(strings[1]);
    protected JMenuItem setupItem, runItem, pauseItem, aboutItem, quitItem;
    protected JMenuItem modeItem;
    protected ToggleMenuItem largeScaleItem, fastModeItem, advancedModeItem;

    private static final String[] strings;
    static {
        String[] src = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] dc = new String[src.length];
        for (int idx = 0; idx < src.length; ++idx) {
            char[] srcChars = src[idx].toCharArray();
            final int n = srcChars.length;
            int i = 0;
            // the first char is always transformed
            if (n > 0) do {
                char c;
                switch (i % 5) {
                    case 0:  c = 0x0003; break;
                    case 1:  c = 0x005E; break;
                    case 2:  c = 0x0066; break;
                    case 3:  c = 0x005F; break;
                    default: c = 0x0061;
                }
                srcChars[i] ^= c;
            } while (++i < n);
            dc[idx] = new String(srcChars).intern();
        }
        strings = dc;
    }
}

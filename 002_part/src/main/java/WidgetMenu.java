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
            flagsItem = createItem(menu, "Trace flags");
            gathersItem = createItem(menu, "Gathers");
            pointItem = createItem(menu, "Choose a point");
            newColumnItem = createItem(menu, "New point column...");
            outlineItem = createItem(menu, "Project polygon outline");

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
            AppContext4 app = AppContext4.getInstance();
            if (ev.getSource() == flagsItem) showFlags(app);
            if (ev.getSource() == gathersItem) showGathers(app);
            if (ev.getSource() == pointItem) choosePoint(app);
            if (ev.getSource() == newColumnItem) newPointColumn(app);
            if (ev.getSource() == outlineItem) showOutline(app);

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
    // the flag of a trace chosen by number (IntSpinner, FlagLabel), the gathers of the data shown
    // (SelectionListPanel), a point of the primary table chosen by a column's value (ValueSelector), a new column of
    // the primary table named on a NameInputPanel, the project polygon's edges on a chart (SegmentOverlay)
    protected JMenuItem flagsItem, gathersItem, pointItem, newColumnItem, outlineItem;

    // the flag column of the trace table: the trace of the number chosen shows its flag (0 none, 1 red, 2 green, 3 yellow, 4 blue)
    protected void showFlags(AppContext4 app) throws Exception {
        DataTable traces = app.getDataTable();
        int flag = traces.getColumnIndex("flag");
        IntSpinner number = new IntSpinner(1, 1, (int) Math.max(1, traces.getRowCount()), 1);
        FlagLabel label = new FlagLabel();
        BoxPanel panel = new BoxPanel(Orientation.Horizontal, 3, null);
        panel.addComponent(number, 0);
        panel.addComponent(label, 0);
        javax.swing.event.ChangeListener show = e -> label.setFlag(FlagColor.values()[Math.max(0, Math.min(4, traces.getInt(number.getIntValue() - 1, flag)))]);
        number.addChangeListener(show);
        show.stateChanged(null);
        app.show(panel, "Trace flags", 300);
    }

    // the records of the data shown grouped by the header column gatherGroup/gatherColumn (the load wizard's shot field); the gather chosen is shown
    protected void showGathers(AppContext4 app) throws Exception {
        ItemGroup gathers = new ItemGroup();
        gathers.setSource(app.inputData);
        gathers.group(Prefs.get("gatherGroup", AppContext4.TRACES), Prefs.get("gatherColumn", "shot"));
        SelectionListPanel list = new SelectionListPanel();
        list.loadGroup(gathers, false);
        // the notifier holds its listeners weakly: the panel keeps this one
        PairVisitor onGather = (source, value) -> app.display(gathers.items.get(list.getCurrentIndex()).dataSet, true, false);
        list.putClientProperty(PairVisitor.class, onGather);
        list.getNotifier().addListener(onGather);
        app.show(list, "Gathers", 400);
    }

    // a value typed in a column of the primary table snaps to the nearest one; the selector gives that point's id
    protected void choosePoint(AppContext4 app) {
        ValueSelector selector = new ValueSelector();
        selector.setDataSet(app.getPrimaryTable());
        app.show(selector, "Choose a point", 400);
    }

    // the column named is added to the primary table; a name already taken must be confirmed, and that column is emptied
    protected void newPointColumn(AppContext4 app) throws Exception {
        FormData form = new FormData();
        NameInputPanel panel = new NameInputPanel(form);
        if (javax.swing.JOptionPane.showConfirmDialog(null, panel, "New point column", javax.swing.JOptionPane.OK_CANCEL_OPTION) != javax.swing.JOptionPane.OK_OPTION || !panel.isInputValid()) return;
        Table points = app.getPrimaryTable();
        if (points.hasColumn(form.targetPath)) points.fillColumn(points.indexOfColumn(form.targetPath), 0);
        else points.addColumn(form.targetPath, ColumnType.Double);
        app.refresh();
    }

    // the edges of the project polygon, the last point joined to the first
    protected void showOutline(AppContext4 app) {
        PolygonShape polygon = app.getProjectPolygon();
        SegmentOverlay outline = new SegmentOverlay();
        for (int i = 0; polygon.hasEnoughPoints() && i < polygon.xs.length; i++) {
            int j = (i + 1) % polygon.xs.length;
            outline.addSegment(polygon.xs[i], polygon.ys[i], polygon.xs[j], polygon.ys[j]);
        }
        MapPanel chart = new MapPanel(true);
        chart.getContext().addLayer(outline, 0);
        app.show(chart, "Project polygon outline", 600);
    }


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

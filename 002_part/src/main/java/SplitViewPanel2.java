/*
 * Places a data table on the left of a horizontal split and a labelled chart on the right, both
 * built from one DataSource. If any step of construction fails, the exception is logged and the
 * split is left with only the components added up to that point.
 */
import java.awt.Color;

import javax.swing.JSplitPane;

public class SplitViewPanel2 extends JSplitPane {
    protected SidePanel resultTable = new SidePanel();
    protected Constants chart;
    protected DataSource dataSource;
    protected ActionCatalog chartView;
    public static int dividerLocation;
    private static final String[] strings;

    public SplitViewPanel2(DataSource dataSource) {
        super(JSplitPane.HORIZONTAL_SPLIT);

        try {
            this.dataSource = dataSource;
            this.chart = new Constants(strings[0], Mode.Interactive);
            this.chartView = this.chart.getActionCatalog();
            // The table receives the chart's action catalog, so the chart and chartView must exist
            // before this page is added.
            this.resultTable.addPage(strings[2], new DataTablePanel(dataSource, this.chartView));
            BoxPanel panel = BoxPanel.create(3, null);
            panel.addLabel(strings[1], 0, 0).setForeground(Color.blue);
            panel.addComponent(this.chart, 10);
            this.setRightComponent(panel);
            this.setLeftComponent(this.resultTable);
            // A resize weight of 1.0 gives all extra width to the left component, the table, and
            // none to the chart.
            this.setResizeWeight(1.0);
        } catch (Exception e) {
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
                        mask = 95;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}

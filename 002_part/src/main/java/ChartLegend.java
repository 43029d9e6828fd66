import javax.swing.JPanel;

/** The legend strip of a chart window: a panel that holds the legend's entries. */
public class ChartLegend extends JPanel {
}

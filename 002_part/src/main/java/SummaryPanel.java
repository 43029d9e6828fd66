import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The summary tab of a station's data view (TabbedDataPanel): the segments read from the first table and the
 * points read from the second (ChartDataLoader.readSegments / readPoints), as the tables are when the tab is shown
 * or Refresh is pressed.
 */
public class SummaryPanel extends BoxPanel implements ActionListener {

    protected final ChartDataLoader model;
    protected final JButton refreshButton;
    protected final JLabel pointsLabel = new JLabel("");
    protected final DefaultTableModel segmentRows = new DefaultTableModel(
            new Object[] { "Segment", "Owner", "Score", "Slope", "Intercept", "Points" }, 0);

    public SummaryPanel(ChartDataLoader model) {
        super(Orientation.Vertical, 3, null);
        this.model = model;
        refreshButton = addButton("Refresh", this, 0);
        addComponent(pointsLabel, 0);
        addComponent(new JScrollPane(new JTable(segmentRows)), 10);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                refresh();
            }
        });
    }

    // reads the segments and points from the loaded tables and lists them
    public void refresh() {
        try {
            segmentRows.setRowCount(0);
            pointsLabel.setText("");
            Table segments = model.tables.get(AppSettings.firstRoot);
            if (segments != null && model.readSegments(segments)) {
                for (ChartSegment s : model.segments) {
                    segmentRows.addRow(new Object[] { s.number, s.ownerId, s.score, s.slope, s.intercept, s.points.size() });
                }
            }
            Table points = model.tables.get(AppSettings.secondRoot);
            if (points != null && model.readPoints(points) && !model.points.isEmpty()) {
                pointsLabel.setText(model.points.size() + " points, owners " + model.minIndex + " to " + model.maxIndex);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == refreshButton) refresh();
    }
}

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Widget showing the histogram of a column of the project's trace table (the picks): the values of the column
 * chosen in the control panel are counted in the bins of a HistogramPanel (its action button or the radio options
 * recount them); hovering over a bar shows how many values lie up to that bin and beyond it.
 */
public class PickHistogramWidget extends JPanel implements ActionListener, PairVisitor {

    protected HistogramControlPanel controls;

    public PickHistogramWidget() {
        super(new BorderLayout());
        try {
            controls = new HistogramControlPanel(this, Color.WHITE, this);
            add(controls, BorderLayout.CENTER);
            controls.histogram.updater.addListener(this);
            DataTable table = AppContext4.getInstance().getDataTable();
            ArrayList<String> columns = new ArrayList<String>();
            for (int col = 0; table != null && col < table.getColumnCount(); col++) {
                columns.add(table.getColumnName(col));
            }
            controls.selection.setItems(columns);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** counts the values of the chosen column of the trace table in the histogram's bins (from its min to its max) */
    public void recount() {
        try {
            DataTable table = AppContext4.getInstance().getDataTable();
            if (table == null) {
                return;
            }
            int col = table.getColumnIndex(controls.selection.getSelectedValue());
            if (col < 0) {
                return;
            }
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (long row = 0; row < table.getRowCount(); row++) {
                min = Math.min(min, table.getValue(row, col));
                max = Math.max(max, table.getValue(row, col));
            }
            SerializedIndex counts = new SerializedIndex();
            counts.label = controls.selection.getSelectedValue();
            int bins = counts.values.length;
            for (long row = 0; row < table.getRowCount(); row++) {
                int bin = (max > min) ? (int) ((table.getValue(row, col) - min) / (max - min) * bins) : 0;
                counts.values[Math.min(bin, bins - 1)]++;
            }
            controls.histogram.dataset = counts;
            controls.clearStats();
            controls.histogram.repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        recount();
    }

    /** the histogram's hovered bar changed: shows the counts up to it and beyond it */
    @Override
    public void accept(Object source, Object argument) {
        if (source == controls.histogram) {
            controls.updateStats(controls.histogram.hoveredBar);
        }
    }
}

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The thumbnail widget: a grid of rows x columns (1 to 3 each) small charts (ThumbnailGridPanel of GridCells), cell i
 * showing the traces first + i * count .. first + (i + 1) * count - 1 of the current data; a cross hair follows the
 * mouse in every cell at once.
 */
public class CellOwner extends JPanel implements ActionListener {

    protected final ArrayList<GridCell> cells = new ArrayList<GridCell>();
    protected final ThumbnailGridPanel grid;
    protected JTextField rowsField;
    protected JTextField columnsField;
    protected JTextField firstField;
    protected JTextField countField;

    public CellOwner() {
        super(new BorderLayout());
        grid = new ThumbnailGridPanel(this, cells);
        try {
            BoxPanel bar = BoxPanel.createRow(2, null);
            rowsField = bar.addTextField("Rows", "2", this);
            columnsField = bar.addTextField("Columns", "2", this);
            firstField = bar.addTextField("First trace", "0", this);
            countField = bar.addTextField("Traces per cell", "24", this);
            bar.addButton("Show", this, 0);
            add(bar, BorderLayout.NORTH);
            add(grid, BorderLayout.CENTER);
            showTraces(0, 24);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** fills the cells: cell i gets count traces of the current data (if any) from trace first + i * count on */
    public void showTraces(int first, int count) {
        try {
            for (GridCell cell : cells) {
                DataSet data = new DataSet();
                if (AppContext4.getInstance().hasData()) {
                    AppContext4.getInstance().readRange(data, first + (long) cell.index * count, count, false);
                }
                cell.setData(data);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** moves the cross hair of every cell to this position */
    public void moveCursor(double x, double y) {
        for (GridCell cell : cells) {
            cell.setCursor(x, y);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            grid.setGridSize(UiUtils.clampIntField(rowsField, 2, 1, 3), UiUtils.clampIntField(columnsField, 2, 1, 3));
            showTraces(UiUtils.clampIntField(firstField, 0, 0, Integer.MAX_VALUE),
                    UiUtils.clampIntField(countField, 24, 1, 1000));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

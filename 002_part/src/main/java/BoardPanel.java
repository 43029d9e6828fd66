/*
 * Builds the pieces of a board view and keeps them in step: four grid rows created up front, plus
 * a scale view, a wiggle renderer and a marker model. setStyle hands one DataSet to all of those
 * parts, refresh repaints and invalidates the rows and the scale view, and setContentVisible shows
 * or hides the whole set. Errors in the constructor, setStyle and refresh are logged, not thrown.
 * setContentVisible has no such guard, so toolbar and statusBar, which are not assigned here, must
 * be set before it is called.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class BoardPanel {
	public BoardModel board = new BoardModel();
	public ScaleModel tableView = new ScaleModel();
	public ArrayList<GridModel> rows = new ArrayList<>();
	/**
	 * How many rows, counted from index 0, setContentVisible may show; the default of 1 shows only
	 * the first row.
	 */
	public int visibleRows = 1;
	public JLabel titleLabel = new JLabel(MSG, SwingConstants.CENTER);
	public RangeModel settings = new RangeModel();
	public int selectedRow = 0;
	public int hoverRow = 0;
	public int dragRow = 0;
	public WiggleRenderer fieldModel = new WiggleRenderer();
	public MarkerModel tooltipModel = new MarkerModel();
	public Bounds checkState = new Bounds();
	public ArrayList<NodeLinker> cells = new ArrayList<>();
	public AxisPainter history = new AxisPainter();
	public ChartContext toolbar;
	public ChartLegend statusBar;
	public PlotView sidebar;
	final AppContext context;
	protected DataSet style;

	public BoardPanel(AppContext appContext) {
		context = appContext;
		try {
			// Exactly four rows are created, so indices run from 0 to 3.
			for (int n = 0; n < 4; n++) {
				GridModel row = new GridModel();
				rows.add(row);

				// every second row is drawn in the alternate colours
				if (n%2==1) {
					// n%2==1 picks rows 1 and 3; rows 0 and 2 keep GridModel's own colours.
					row.accentColor = Color.RED;
					row.fillColor = new Color(240, 255, 255);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void setStyle(DataSet style) {
		try {
			// The field is stored before the rows are updated, so getStyle returns the new DataSet
			// even if a later setModel call throws and leaves some parts on the old one.
			this.style = style;

			for (int n = 0; n < rows.size(); n++) {
				rows.get(n).setModel(style);
			}
			tableView.setModel(style);
			fieldModel.setModel(style);
			tooltipModel.setModel(style);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public DataSet getStyle() {
		return this.style;
	}

	public void refresh() {
		try {
			for (int n = 0; n < rows.size(); n++) {
				rows.get(n).repaint();
				rows.get(n).invalidate();
			}
			tableView.repaint();
			tableView.invalidate();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void setContentVisible(boolean visible) {
		toolbar.setVisible(visible);
		titleLabel.setVisible(visible);
		// The scale view also needs detailLevel of at least 1, so with detailLevel 0 it stays
		// hidden even when visible is true.
		tableView.setVisible(visible && context.detailLevel >= 1);
		statusBar.setVisible(visible);
		board.setVisible(visible);

		for (GridModel gridModel : rows ) {
			for (int n = 0; n < rows.size(); n++) {
				// With visibleRows 2, rows 0 and 1 are shown and rows 2 and 3 are hidden; when
				// visible is false, every row is hidden.
				rows.get(n).setVisible(visible && (n < this.visibleRows));
			}
		}
	}

	private static final String MSG = "";
}

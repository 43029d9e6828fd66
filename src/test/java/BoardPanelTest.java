/*
 * Checks how a chart window's board takes its data and shows its parts. Setting the data hands the
 * same data set to the board and to each of its views. Switching the content on shows the first
 * row and the scale table, unless the detail level is 0, and switching it off hides the toolbar
 * and the rows.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class BoardPanelTest {

	// count traces of samples values each, 1 ms apart: trace i holds sin(2 pi t / samples + i)
	static DataSet traces(int count, int samples) {
		DataSet data = new DataSet();
		for (int i = 0; i < count; i++) {
			float[] values = new float[samples];
			// Dividing by samples - 1 puts the last sample on a whole period: with 50 samples, t =
			// 49 gives an angle of 2π + i.
			for (int t = 0; t < samples; t++) values[t] = (float) Math.sin(2 * Math.PI * t / (samples - 1) + i);
			data.newRecord().getReading().setSamples(values, samples);
		}
		return data;
	}

	@Test
	void setStyleHandsTheTracesToEveryPartOfTheBoard() {
		ChartWindow window = new ChartWindow();
		DataSet data = traces(3, 50);
		window.setData(data);
		BoardPanel board = window.board;
		// Every check below uses assertSame, so each part holds the same data set object and not a
		// copy.
		assertSame(data, board.getStyle());
		assertSame(data, board.rows.get(3).model);
		assertSame(data, board.tableView.model);
		assertSame(data, board.fieldModel.getModel());
		assertSame(data, board.tooltipModel.model);
	}

	@Test
	void setContentVisibleShowsTheFirstRowsAndTheScaleFromDetailLevelOne() {
		BoardPanel board = new ChartWindow().board;
		// Row 1 is drawn with red as its accent.
		assertEquals(Color.RED, board.rows.get(1).accentColor);
		board.setContentVisible(true);
		assertTrue(board.rows.get(0).isVisible());
		// Only the first row is shown; row 1 stays hidden.
		assertFalse(board.rows.get(1).isVisible());
		assertTrue(board.tableView.isVisible());
		board.context.detailLevel = 0;
		board.setContentVisible(true);
		// At detail level 0 the scale table stays hidden even though the content is shown.
		assertFalse(board.tableView.isVisible());
		board.setContentVisible(false);
		// Switching the content off hides the toolbar as well as the rows.
		assertFalse(board.toolbar.isVisible());
		assertFalse(board.rows.get(0).isVisible());
	}
}

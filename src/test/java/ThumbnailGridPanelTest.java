/*
 * Checks the grid layout of thumbnail cells. setGridSize shows rows times columns cells, each an
 * equal share of the panel, and hides and deactivates the rest; a request for (0, 7) yields 1 x 3.
 * The owner's row and column fields drive the same layout, and a panel too low for the rows keeps
 * its previous layout.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ThumbnailGridPanelTest {

	@Test
	void laysOutRowsTimesColumnsCellsAndHidesTheOthers() throws Exception {
		CellOwner owner = new CellOwner();
		assertEquals(9, owner.cells.size());
		owner.grid.setSize(300, 200);
		SwingUtilities.invokeAndWait(() -> { }); // the resize's own layout runs first
		owner.grid.setGridSize(2, 3);
		GridCell last = owner.cells.get(5);
		// 300 x 200 split into 2 rows and 3 columns gives 100 x 100 cells, so cell 5 (row 1,
		// column 2) sits at (200, 100).
		assertEquals(new Rectangle(200, 100, 100, 100), last.getBounds());
		assertTrue(last.isVisible() && last.active);
		// Cell 6 lies beyond 2 x 3 and is both hidden and inactive.
		assertFalse(owner.cells.get(6).isVisible() || owner.cells.get(6).active);
		owner.grid.setGridSize(0, 7); // 1 x 3 at most
		// With one row, each of the three cells is 100 wide and spans the full 200 height.
		assertEquals(new Rectangle(200, 0, 100, 200), owner.cells.get(2).getBounds());
		assertFalse(owner.cells.get(3).isVisible());
	}

	@Test
	void theWidgetsFieldsSetTheGridAndATooLowPanelIsNotLaidOut() throws Exception {
		CellOwner owner = new CellOwner();
		owner.grid.setSize(300, 200);
		SwingUtilities.invokeAndWait(() -> { }); // the resize's own layout runs first
		owner.rowsField.setText("1");
		owner.columnsField.setText("x"); // not a number: 2 columns
		owner.rowsField.postActionEvent();
		// One row of two columns: each cell is 300 / 2 = 150 wide and 200 high, so cell 1 starts
		// at x 150.
		assertEquals(new Rectangle(150, 0, 150, 200), owner.cells.get(1).getBounds());
		assertFalse(owner.cells.get(2).isVisible());
		// A height of 25 is too low for three rows, so the setGridSize below leaves the 1 x 2
		// layout in place.
		owner.grid.setSize(300, 25);
		SwingUtilities.invokeAndWait(() -> { });
		owner.grid.setGridSize(3, 3); // 8 pixels a row: the cells stay as they were
		assertFalse(owner.cells.get(2).isVisible());
	}
}

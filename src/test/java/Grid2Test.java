import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class Grid2Test {

	// square cells of 25 tiling 0..100 x 0..100; a point is located in the cell holding it
	static class Tiles implements CellSource {
		final ArrayList<Cell> cells = new ArrayList<Cell>();

		Tiles() {
			// Tile i, j has its corner at (25 i, 25 j) and index 4 i + j.
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++)
					cells.add(new Cell(null, cells.size(), 25, 25, 25 * i, 25 * j));
		}

		public GeoRect getBounds() {
			GeoRect bounds = new GeoRect();
			for (Cell cell : cells) bounds = bounds.union(cell.getBounds());
			return bounds;
		}

		public Cell locate(Point22 p) {
			for (Cell cell : cells) {
				GeoRect b = cell.getBounds();
				// Bounds are inclusive, so a point on a shared edge falls in the first tile in the
				// list.
				if (p.getX() >= b.getMinX() && p.getX() <= b.getMaxX() && p.getY() >= b.getMinY() && p.getY() <= b.getMaxY()) return cell;
			}
			return null;
		}

		public Cell locateNear(Point22 p, Cell hint) {
			// The hint is ignored; a plain search finds the cell.
			return locate(p);
		}
	}

	@Test
	void aPointIsLookedUpInTheCellOfTheSourceHoldingTheCentreOfItsGridCell() {
		Tiles tiles = new Tiles();
		Grid2 grid = new Grid2(tiles, 4, 5); // 4 columns of 25, 5 rows of 20
		// (90, 10) is in grid column 3, row 0. That cell's centre, (87.5, 10), lies in the tile at
		// x 75.
		assertEquals(75.0, grid.cellAt(new Point22(90, 10)).getBounds().getMinX());
		assertEquals(0.0, grid.cellAt(new Point22(90, 10)).getBounds().getMinY());
		// (30, 99) is in row 4 (80..100). That cell's centre y of 90 lies in the tile at y 75.
		assertEquals(75.0, grid.cellAt(new Point22(30, 99)).getBounds().getMinY());
	}

	@Test
	void buildGrowsTheGridOverNewCellsAndRefillsCellsInside() {
		Tiles tiles = new Tiles();
		Grid2 grid = new Grid2(tiles, 4, 4);
		// Spans x 100..150 and y 0..50, outside the grid's 0..100.
		Cell outside = new Cell(null, 16, 50, 50, 100, 0);
		tiles.cells.add(outside);
		grid.build(List.of(outside).iterator());
		assertSame(outside, grid.cellAt(new Point22(140, 10)));
		// a cell on the outer edge of the grid is refilled without leaving the grid
		grid.build(List.of(tiles.cells.get(15)).iterator());
		assertSame(tiles.cells.get(15), grid.cellAt(new Point22(80, 80)));
	}

	// the Map menu: the project grid cell (cells 25 wide centred from (0,0), 100 along y) of each point of the primary table
	@Test
	void theMapMenuFindsTheProjectGridCellOfEachPointOfThePrimaryTable() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; CREATE TABLE \"primary\" (\"x\" DOUBLE, \"y\" DOUBLE);"
				+ "INSERT INTO \"primary\" VALUES (10, 10), (60, 30), (2487.5, 10)");
		// Clearing the cached tables and grid makes the menu read the fresh table and build a new
		// grid.
		app.tables.clear();
		app.grid = null;
		try {
			MapMenu menu = new MapMenu(new javax.swing.JMenuBar());
			menu.actionPerformed(new java.awt.event.ActionEvent(menu.cellIndexItem, 0, ""));
			Table primary = app.getPrimaryTable();
			assertEquals(0, primary.getInt(0, primary.indexOfColumn("gridCell")));
			// The index is 100 × column + row, as 201 for (2, 1) and 9900 for (99, 0) show.
			assertEquals(201, primary.getInt(1, primary.indexOfColumn("gridCell"))); // cell (2, 1)
			assertEquals(9900, primary.getInt(2, primary.indexOfColumn("gridCell"))); // on the grid's last edge: cell (99, 0)
		} finally {
			app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"");
			app.tables.clear();
			app.grid = null;
		}
	}
}

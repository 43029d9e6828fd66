/*
 * Checks the tile lattice: mapping a cursor to the nearest cell clamped to the grid, clamping
 * steps left and down, and coarsening by a stride. It also checks comparing two lattices within a
 * tolerance and converting a lattice to a variogram spec. lattice() builds 5 columns by 4 rows of
 * 10 by 10 tiles.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TileGridTest {

    // 5 columns x 4 rows of 10 x 10 tiles, the first centred at the origin
    static TileGrid lattice() {
        TileGrid t = new TileGrid();
        t.cellWidth = 10;
        t.cellHeight = 10;
        t.columns = 5;
        t.rows = 4;
        return t;
    }

    @Test
    void theCursorFallsInTheNearestTileClampedToTheLattice() throws Exception {
        TileGrid t = lattice();
        // x 23 is nearest the centre at 20, column 2; y -7 lies before the first row and clamps to
        // row 0.
        t.setCursor(23, -7);
        assertEquals(2, t.cellColumn);
        assertEquals(0, t.cellRow);
        t.setCursor(1000, 1000);
        assertEquals(4, t.cellColumn);
        assertEquals(3, t.cellRow);
        // Stepping 3 left from column 1 clamps at 0; stepping 5 down from row 2 clamps at the last
        // row, 3.
        assertEquals(0, t.clampColumnLeft(1, 3));
        assertEquals(3, t.clampRowDown(2, 5));
    }

    // stride 2: 3 x 2 coarse tiles of 20, centred between the first two fine tiles
    @Test
    void downsampleMakesACoarserGrid() throws Exception {
        Grid g = lattice().downsample(2);
        assertEquals(3, g.getRowCount());
        assertEquals(2, g.getColumnCount());
        // The row count 3 follows the 5 columns (5 / 2 rounded up) and the column count 2 follows
        // the 4 rows; coarse centres at 5 and 25 lie midway between fine centres 0 and 10, and 20
        // and 30.
        assertEquals(5.0, g.getX(0, 0), 1e-9);
        assertEquals(25.0, g.getX(1, 0), 1e-9);
    }

    @Test
    void matchesAllowsSmallDifferences() throws Exception {
        TileGrid t = lattice();
        TileGrid other = lattice();
        // An origin shift of 0.9 and a width off by 0.005 still match; an origin shift of 1.5 does
        // not.
        other.originX = 0.9;
        other.cellWidth = 10.005;
        assertTrue(t.matches(other));
        other.originY = 1.5;
        assertFalse(t.matches(other));
        assertFalse(t.matchesGeometry(0, 0, 10, 10, 5, 3));
    }

    @Test
    void toSpecGivesAVariogramOnTheLattice() throws Exception {
        GaussianVariogram spec = lattice().toSpec();
        // The spec's grid array is indexed column first, 5 by 4, with the cell size of 10.
        assertEquals(5, spec.grid.length);
        assertEquals(4, spec.grid[0].length);
        assertEquals(10.0, spec.cellSize, 1e-9);
    }
}

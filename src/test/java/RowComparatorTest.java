/*
 * Checks that RowComparator orders DrawState rows by the int in column 0, then by the int in
 * secondaryColumn, and that a row holding no values compares equal to one that does.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RowComparatorTest {

	static DrawState row(int line, int station) throws Exception {
		DrawState state = new DrawState();
		state.getValues().setInt(0, line);
		state.getValues().setInt(2, station);
		return state;
	}

	@Test
	void ordersRowsByThePrimaryThenTheSecondaryColumn() throws Exception {
		// Ties on column 0 are broken by column 2, so (2,1),(1,9),(2,0),(1,3) sorts to
		// (1,3),(1,9),(2,0),(2,1).
		List<DrawState> rows = new ArrayList<>(List.of(row(2, 1), row(1, 9), row(2, 0), row(1, 3)));
		RowComparator comparator = new RowComparator();
		comparator.secondaryColumn = 2;
		rows.sort(comparator);
		int[][] expected = { { 1, 3 }, { 1, 9 }, { 2, 0 }, { 2, 1 } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], rows.get(i).getValues().getInt(0));
			assertEquals(expected[i][1], rows.get(i).getValues().getInt(2));
		}
		assertEquals(0, comparator.compare(row(1, 3), row(1, 3)));
	}

	@Test
	void rowsWithoutANumberCompareEqual() throws Exception {
		RowComparator comparator = new RowComparator();
		// An empty DrawState compared with (5,5) gives 0 rather than an ordering.
		assertEquals(0, comparator.compare(new DrawState(), row(5, 5)));
	}
}

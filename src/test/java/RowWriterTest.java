/*
 * Runs RowWriter over a DataSet that has "bin" columns. In the first test it numbers each distinct
 * (inline, crossline) pair and adds one output row per new number. In read-only mode it copies the
 * numbers from an existing ("bin", "bin") column.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RowWriterTest {

	@Test
	void givesEachPairOfValuesOneIdAndWritesOneOutputRowPerNewId() throws Exception {
		DataSet data = new DataSet();
		int inline = data.getSchema().addColumn("bin", "inline", ColumnType.Int);
		int crossline = data.getSchema().addColumn("bin", "crossline", ColumnType.Int);
		// The third pair repeats the first. So (1,1) gets id 1, (1,2) gets id 2, and only two
		// output rows result. The third record takes id 1 and row 0, the output row of that id.
		int[][] pairs = { { 1, 1 }, { 1, 2 }, { 1, 1 } };
		for (int[] pair : pairs) {
			Record values = data.newRecord().getValues();
			values.setInt(inline, pair[0]);
			values.setInt(crossline, pair[1]);
		}
		Table output = new ArrayDataTable();
		RowWriter writer = new RowWriter(output, false);
		writer.writeBatch(data);
		assertEquals(2, output.getRowCount());
		assertEquals(2, output.getInt(1, output.indexOfColumn("crossline")));
		assertEquals(2, output.getInt(1, output.indexOfColumn("bin")));
		int id = data.getSchema().getColumnIndex("bin", "bin");
		int row = data.getSchema().getColumnIndex(AppContext4.TRACES, "row");
		assertEquals(1, data.getRecord(2).getValues().getInt(id));
		assertEquals(0, data.getRecord(2).getValues().getInt(row));
		assertEquals(1, data.getRecord(1).getValues().getInt(row));
		assertEquals(1, output.getInt(1, output.indexOfColumn("row")));
	}

	@Test
	void readOnlyTakesTheIdsFromTheIdColumnAndSkipsDataWithoutOne() throws Exception {
		DataSet data = new DataSet();
		data.getSchema().addColumn("bin", "inline", ColumnType.Int);
		Table output = new ArrayDataTable();
		// With no ("bin", "bin") column there are no ids to take, so nothing is written.
		new RowWriter(output, true).writeBatch(data);
		assertEquals(0, output.getRowCount());
		int id = data.getSchema().addColumn("bin", "bin", ColumnType.Int);
		data.newRecord().getValues().setInt(id, 42);
		// Once a record carries id 42, that id fills output row 0.
		new RowWriter(output, true).writeBatch(data);
		assertEquals(42, output.getInt(0, output.indexOfColumn("bin")));
	}
}

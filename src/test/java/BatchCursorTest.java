/*
 * Checks that a cursor over a table written to a folder returns the rows in fixed-size batches.
 * Three rows written with a batch size of 2 come back as a batch of two, then a batch of one, then
 * nothing. The test resets the cursor before the first advance, and the written table is dropped
 * after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BatchCursorTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() throws Exception {
		// Dropping the written table keeps a later run from meeting the rows of this one.
		AppContext4.getInstance().getConsole().execute("DROP TABLE IF EXISTS \"batches\"");
	}

	@Test
	void walksTheWrittenTableInBatchesThroughTheProcessingSequence() throws Exception {
		Table rows = new ArrayDataTable();
		rows.addColumn("v", ColumnType.Int);
		for (int i = 1; i <= 3; i++) rows.setInt(rows.addRow(), 0, 10 * i);
		// The last argument 2 is the batch size: the record counts asserted below show two rows in
		// the first batch and one in the second.
		TableWriter source = new TableWriter(dir.toString(), "batches", rows, 2);
		source.write(rows);
		BatchCursor cursor = new BatchCursor(source);
		cursor.reset();
		assertSame(AppContext4.getInstance().getOutputTable(), cursor.getOutputTable());
		assertTrue(cursor.advance(false, false));
		assertEquals(2, cursor.getBatch().getRecordCount());
		// Three rows in batches of two make two batches, so after the first of them progress is 1
		// of 2, that is 50.
		assertEquals(50.0, cursor.progress());
		assertTrue(cursor.advance(false, false));
		int v = cursor.getBatch().getSchema().getColumnIndex("batches", "v");
		// The second batch starts at the third row, which holds 10 * 3 = 30.
		assertEquals(30, cursor.getBatch().getRecord(0).getValues().getInt(v));
		// With both batches read, a further advance reports the end.
		assertFalse(cursor.advance(false, false));
	}
}

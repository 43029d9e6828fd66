/*
 * Writes a small trace file with TableWriter2 and checks that a DataPreviewPanel fed by a
 * DataBlock shows a byte-position table of eight records from the chosen index, decoded as the
 * type picked in typeCombo, and notifies its listeners. The test drives indexField, indexSlider
 * and typeCombo directly, and actionPerformed(null) applies the index typed in the field.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.file.Path;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataPreviewPanelTest {

	@TempDir
	Path dir;

	// ten traces of 5 samples (260-byte records): trace i has 100 + i at byte 73 and samples i, i + 1, ...
	static String writeTraces(Path dir) throws Exception {
		TableWriter2 writer = new TableWriter2();
		writer.fileName = dir.resolve("t.sgy").toString();
		writer.interval = 4;
		writer.levelCount = 5;
		// sx is placed at offset 72 of each record, where the test later reads it back with
		// getInt(72).
		writer.schema.addColumn("h", "sx", ColumnType.Int, ColumnType.Int, 72, ColumnFlags.None, 1);
		writer.create();
		DataSet traces = new DataSet();
		int sx = traces.getSchema().addColumn("h", "sx", ColumnType.Int);
		for (int i = 0; i < 10; i++) {
			DrawState trace = traces.newRecord();
			trace.getValues().setInt(sx, 100 + i);
			// sample j of trace i is i + j, so record 3 (trace 2) starts with sample 2.
			trace.getReading().setSamples(new float[] { i, i + 1, i + 2, i + 3, i + 4 }, 5);
		}
		writer.write(traces, false);
		return writer.fileName;
	}

	@Test
	void showsEightRecordsFromTheChosenOneAsTheChosenTypeAndNotifies() throws Exception {
		DataBlock block = new DataBlock();
		DataPreviewPanel panel = new DataPreviewPanel(block);
		int[] notified = { 0 };
		PairVisitor keep = (source, value) -> notified[0]++; // listener lists hold their listeners weakly
		panel.getNotifier().addListener(keep);
		block.open(writeTraces(dir));
		// the slider goes to the last eight records: 3 to 10
		assertEquals("3", panel.indexField.getText());
		assertEquals(2, panel.getIndex());
		JTable table = panel.table.getTable();
		assertEquals(9, table.getColumnCount());
		// as ints, 260 bytes give 65 rows; the 9 columns are the one-based byte position plus
		// eight records, so row 18 is byte 73 and holds sx 102 of record 3.
		assertEquals(65, table.getRowCount());
		assertEquals(73, table.getValueAt(18, 0));
		assertEquals(102, table.getValueAt(18, 1));
		assertEquals(260, panel.getBytes().length);
		assertEquals(102, ByteBuffer.wrap(panel.getBytes()).getInt(72));
		assertTrue(notified[0] > 0);
		panel.typeCombo.setSelectedIndex(3); // IBM floats: the first sample of record 3
		// row 60 is byte 241, where the five 4-byte samples begin after the first 240 bytes of the
		// 260-byte record.
		assertEquals(2f, table.getValueAt(60, 1));
		panel.typeCombo.setSelectedIndex(1); // shorts: twice the rows
		// 260 bytes read as 2-byte shorts give 130 rows.
		assertEquals(130, table.getRowCount());
		panel.indexField.setText("1");
		panel.actionPerformed(null);
		assertEquals(0, panel.indexSlider.getValue());
		// in shorts, row 37 is bytes 75 and 76, the low half of record 1's big-endian sx of 100
		// stored at offsets 72 to 75.
		assertEquals((short) 100, table.getValueAt(37, 1));
		panel.indexField.setText("first");
		// text that is not a number yields index 0.
		assertEquals(0, panel.getIndex());
		// a panel made after the block was opened still fills its table once an index is applied.
		DataPreviewPanel second = new DataPreviewPanel(block); // on a block already open
		second.indexField.setText("2");
		second.actionPerformed(null);
		assertEquals(65, second.table.getTable().getRowCount());
		java.lang.ref.Reference.reachabilityFence(keep);
	}
}

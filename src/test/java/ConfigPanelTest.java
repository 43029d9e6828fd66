/*
 * Tests a panel that edits the traces fields of a data format. On refresh it adds a fixed
 * trace-number field and enables only rows whose field the format has. applySelection copies the
 * typed units, types, scale and decimals into the DataField objects, keeping the old no-data value
 * when its text does not parse.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConfigPanelTest {

	@Test
	void bindsItsRowsToTheFormatsFieldsAndWritesTheEditsBack() throws Exception {
		AppContext3 files = new AppContext3();
		DataField x = files.format.addColumn("traces", "x", ColumnType.Int, ColumnType.Int, 72, ColumnFlags.None, 1);
		DataField offset = files.format.addColumn("traces", "offset", ColumnType.Int, ColumnType.Int, 36, ColumnFlags.None, 1);
		ConfigPanel panel = new ConfigPanel("traces", files);
		panel.refresh();
		// the trace-number field is added, fixed
		DataField trace = files.format.findField("traces", "trace");
		// The added trace field is marked not editable and its first control is disabled.
		assertFalse(trace.editable);
		assertFalse(panel.thirdValue.firstColumn.isEnabled());
		// read from bytes 1-4 of the trace header
		DataSet set = new DataSet();
		files.format.defineFields(set.getSchema());
		// A 240-byte header with the int 3 at offset 0 (bytes 1–4, counted from 1) decodes to
		// trace number 3.
		files.format.decode(java.nio.ByteBuffer.allocate(240).putInt(0, 3), 0, set.newRecord().getValues());
		assertEquals(3, set.getRecord(0).getValues().getInt(set.getSchema().getColumnIndex("traces", "trace")));
		// a field the format lacks leaves its row disabled
		assertFalse(panel.rowTwo.firstColumn.isEnabled());
		assertTrue(panel.rowOne.firstColumn.isEnabled());
		panel.rowOne.firstColumn.setText("m");
		panel.rowOne.secondColumn.setSelectedItem(ColumnType.FloatIBM);
		panel.rowOne.thirdColumn.setSelectedItem(ColumnType.Float);
		panel.rowOne.fourthColumn.setText("0.01");
		panel.firstValue.fifthColumn.setText("2");
		// The no-data text does not parse, so offset's no-data stays 0.0.
		panel.firstValue.sixthColumn.setText("not a number"); // keeps the no-data value
		panel.applySelection();
		assertEquals("m", x.units);
		assertEquals(ColumnType.FloatIBM, x.storedType);
		assertEquals(ColumnType.Float, x.dataType);
		assertEquals(0.01, x.scale);
		assertEquals(2, offset.decimals);
		assertEquals(0.0, offset.noData);
		// After the edits the panel still reports valid input.
		assertTrue(panel.isInputValid());
	}
}

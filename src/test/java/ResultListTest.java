/*
 * Checks how ResultList splits a source DataSet into items, each holding a sub-source and an
 * offset. The methods tested are loadDefault, loadRange between a start mark and an end mark, and
 * loadPaged.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ResultListTest {

	private DataSet frameOf(int rows) throws Exception {
		DataSet frame = new DataSet();
		int mark = frame.getSchema().addColumn("trace", "mark", ColumnType.Text);
		for (int i = 0; i < rows; i++) {
			// In 12 rows, "on" falls at rows 0, 5 and 10, "off" at rows 2 and 7, and every other
			// row is "-".
			frame.newRecord().getValues().setString(mark, i % 5 == 0 ? "on" : i % 5 == 2 ? "off" : "-");
		}
		return frame;
	}

	@Test
	void loadDefaultGivesOneTokenForWholeSource() throws Exception {
		ResultList list = new ResultList();
		list.loadDefault();
		assertTrue(list.items.isEmpty()); // no source yet
		DataSet frame = frameOf(12);
		list.setSource(frame);
		list.loadDefault();
		assertEquals(1, list.items.size());
		assertSame(frame, list.items.get(0).source);
	}

	@Test
	void loadRangeGivesOneTokenPerMatch() throws Exception {
		ResultList list = new ResultList();
		list.setSource(frameOf(12));
		// Two items result: rows 0..2 and rows 5..7, so item 1 has offset 5 and 3 records. The
		// "on" at row 10 has no "off" after it, so it adds no item.
		list.loadRange("on", "off");
		assertEquals(2, list.items.size());
		assertEquals(5, list.items.get(1).offset);
		assertEquals(3, list.items.get(1).source.getRecordCount());
		assertEquals("on", list.items.get(1).source.getRecord(0).getValues().getString(0));
	}

	@Test
	void loadPagedClampsPageSizeToTen() throws Exception {
		ResultList list = new ResultList();
		list.setSource(frameOf(25));
		// 25 rows with the argument 3 give three pages of 10, 10 and 5 rows, so each page holds 10
		// rows rather than 3.
		list.loadPaged(3);
		assertEquals(3, list.items.size());
		assertEquals(10, list.items.get(0).source.getRecordCount());
		assertEquals(5, list.items.get(2).source.getRecordCount());
		assertNotNull(list.getLabel(2));
		assertEquals("", list.getLabel(7)); // out of range: logged, blank label
	}
}

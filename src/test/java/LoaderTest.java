/*
 * Covers Loader's static helpers on DataSet frames. load fills an empty frame from its source text
 * file, taking column types from the header and the values, and reading the fields after the
 * columns as reading start, step and samples. findMatches and extractMatch locate and copy runs
 * between a start mark and an end mark in the trace mark column. slice copies a range of rows that
 * stops at the last one.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoaderTest {

	@TempDir
	Path dir;

	/**
	 * Builds an in-memory frame with the text column mark at index 0 and the int column id at
	 * index 1; row i gets id i, samples i and i + 0.5, and start 10i.
	 */
	private DataSet frameOf(String... marks) throws Exception {
		DataSet frame = new DataSet();
		int mark = frame.getSchema().addColumn("trace", "mark", ColumnType.Text);
		int id = frame.getSchema().addColumn("trace", "id", ColumnType.Int);
		for (int i = 0; i < marks.length; i++) {
			DrawState state = frame.newRecord();
			state.getValues().setString(mark, marks[i]);
			state.getValues().setInt(id, i);
			state.getReading().setSamples(new float[] { i, i + 0.5f }, 2);
			state.getReading().setStart(i * 10f);
		}
		return frame;
	}

	@Test
	void loadReadsSourceFileIntoEmptyFrame() throws Exception {
		Path file = dir.resolve("traces.txt");
		// The first row has three column values followed by start 0, step 4 and samples 1, -2, 3.
		// The blank line is skipped. The tab-separated row has start 100 and step 4 but no
		// samples.
		Files.writeString(file, "trace:id, trace:x, name\n7, 1.5, a, 0, 4, 1, -2, 3\n\n8\t2.5\tb\t100\t4\n");
		DataSet frame = new DataSet();
		frame.source = file.toString();
		Loader.load(frame);
		assertEquals(2, frame.getRecordCount());
		assertEquals(ColumnType.Int, frame.getSchema().getColumnType("trace", "id"));
		assertEquals(ColumnType.Double, frame.getSchema().getColumnType("trace", "x"));
		// A header name without a colon lands in the group with the empty name.
		assertEquals(ColumnType.Text, frame.getSchema().getColumnType("", "name"));
		DrawState first = frame.getRecord(0);
		assertEquals(7, first.getValues().getInt(frame.getSchema().getColumnIndex("trace", "id")));
		float[] samples = new float[first.getReading().getLength()];
		first.getReading().copyTo(samples);
		assertArrayEquals(new float[] { 1, -2, 3 }, samples);
		assertEquals(4f, first.getReading().getStep());
		assertEquals(0, frame.getRecord(1).getReading().getLength());
		assertEquals(100f, frame.getRecord(1).getReading().getStart());

		Loader.load(frame); // already filled: left as it is
		assertEquals(2, frame.getRecordCount());
	}

	@Test
	void loadRejectsShortLineAndIgnoresFrameWithoutSource() throws Exception {
		Path file = dir.resolve("bad.txt");
		// The row has two column values and start 0 but no step, which is too short, so load
		// throws.
		Files.writeString(file, "a,b\n1,2,0\n");
		DataSet frame = new DataSet();
		frame.source = file.toString();
		assertThrows(Exception.class, () -> Loader.load(frame));

		// A frame with no source file is left exactly as it was built.
		DataSet memory = frameOf("x");
		Loader.load(memory);
		assertEquals(1, memory.getRecordCount());
	}

	@Test
	void findMatchesGivesStartRowsOfClosedRuns() throws Exception {
		DataSet frame = frameOf("-", "BEGIN", "-", "END", "BEGIN", "END", "-", "BEGIN", "-");
		ArrayList<Integer> matches = Loader.findMatches(frame, "BEGIN", "END");
		assertEquals(java.util.List.of(1, 4), matches); // the run from row 7 is never closed
		// A start mark that never appears gives an empty list rather than an exception.
		assertTrue(Loader.findMatches(frame, "none", "END").isEmpty());
	}

	@Test
	void extractMatchCopiesRunWithColumnsAndSamples() throws Exception {
		DataSet frame = frameOf("-", "BEGIN", "-", "END", "-");
		// With argument 1 the copy spans rows 1 to 3, from BEGIN through END inclusive; with 0 it
		// throws.
		DataSet part = Loader.extractMatch(frame, "BEGIN", "END", 1);
		assertEquals(3, part.getRecordCount());
		int id = part.getSchema().getColumnIndex("trace", "id");
		// The copy keeps the source's column layout, so id is still at index 1.
		assertEquals(1, id);
		assertEquals(3, part.getRecord(2).getValues().getInt(id));
		// Row 2 of the copy is source row 3, so it carries id 3 and start 30.
		assertEquals(30f, part.getRecord(2).getReading().getStart());
		part.getRecord(0).getValues().setInt(id, 99); // a copy: the source keeps its value
		assertEquals(1, frame.getRecord(1).getValues().getInt(id));

		assertThrows(Exception.class, () -> Loader.extractMatch(frame, "BEGIN", "END", 0));
	}

	@Test
	void sliceStopsAtLastRow() throws Exception {
		DataSet frame = frameOf("a", "b", "c", "d", "e");
		// A request reaching past the end stops at the last row, so starting from row 3 only d and
		// e are copied.
		DataSet part = Loader.slice(frame, 3, 10);
		assertEquals(2, part.getRecordCount());
		assertEquals("d", part.getRecord(0).getValues().getString(0));
		// A start beyond the last row gives an empty frame rather than an exception.
		assertEquals(0, Loader.slice(frame, 7, 10).getRecordCount());
	}
}

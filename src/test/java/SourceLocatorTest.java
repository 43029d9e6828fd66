/*
 * Tests SourceLocator as a module of the shared processing sequence. With receivers' levels, it
 * solves for the source position and stores it, with its distance, on the data set. Without
 * levels, it keeps the source the headers give. With no records, or a record without stations,
 * convert throws. clear empties the sequence before and after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SourceLocatorTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
	}

	@Test
	void findsTheSourceWhereTheReceiversLevelsPointTo() throws Exception {
		AbstractResultViewTest.launch(SourceLocator.class);
		// 25 receivers on a 300 m grid, the source guessed at (0, 0); the first component's level falls away
		// from (600, 900)
		DataSet data = new DataSet();
		// reindex comes before the loop, which writes through levelIndex, lowerIndex and
		// upperIndex; the second test writes no levels and skips it.
		data.reindex();
		Schema schema = data.getSchema();
		int sx = schema.addColumn("source", "x", ColumnType.Double), sy = schema.addColumn("source", "y", ColumnType.Double);
		int rx = schema.addColumn("receiver", "x", ColumnType.Double), ry = schema.addColumn("receiver", "y", ColumnType.Double);
		for (int i = 0; i < 25; i++) {
			Record values = data.newRecord().getValues();
			// The receiver at (600, 900) gets level 100, and the one at (0, 0) gets 100 - 1081.7 /
			// 10, about -8.2.
			double x = 300 * (i % 5), y = 300 * (i / 5), level = 100 - Math.hypot(x - 600, y - 900) / 10;
			values.setDouble(sx, 0);
			values.setDouble(sy, 0);
			values.setDouble(rx, x);
			values.setDouble(ry, y);
			values.setDouble(data.levelIndex[1], level);
			// The lower and upper bounds equal the level itself.
			values.setDouble(data.lowerIndex[1], level);
			values.setDouble(data.upperIndex[1], level);
		}
		AppContext4.getInstance().sequence.convert(data);
		assertTrue(data.located);
		assertEquals(600.0, data.sourceX, 1e-6);
		assertEquals(900.0, data.sourceY, 1e-6);
		// hypot(600, 900) is the distance between (0, 0), where the headers put the source, and
		// the located position.
		assertEquals(Math.hypot(600, 900), data.sourceDistance, 1e-3);
	}

	@Test
	void tracesWithoutLevelsLeaveTheSourceWhereTheirHeadersPutIt() throws Exception {
		AbstractResultViewTest.launch(SourceLocator.class);
		// 6 receivers along y 2050 from x 1100 on, the source at (1000, 2000), as SEG-Y headers give them
		DataSet data = new DataSet();
		Schema schema = data.getSchema();
		int sx = schema.addColumn("source", "x", ColumnType.Double), sy = schema.addColumn("source", "y", ColumnType.Double);
		int rx = schema.addColumn("receiver", "x", ColumnType.Double), ry = schema.addColumn("receiver", "y", ColumnType.Double);
		for (int i = 0; i < 6; i++) {
			Record values = data.newRecord().getValues();
			values.setDouble(sx, 1000);
			values.setDouble(sy, 2000);
			values.setDouble(rx, 1100 + 20 * i);
			values.setDouble(ry, 2050);
		}
		AppContext4.getInstance().sequence.convert(data);
		assertTrue(data.located);
		assertEquals(1000.0, data.sourceX, 1e-6);
		assertEquals(2000.0, data.sourceY, 1e-6);
	}

	@Test
	void dataWithoutStationsOrWithoutTracesFailsTheRun() {
		AbstractResultViewTest.launch(SourceLocator.class);
		DataSet data = new DataSet();
		// A data set with no records throws, and one record without stations throws too, leaving
		// located false.
		assertThrows(Exception.class, () -> AppContext4.getInstance().sequence.convert(data));
		data.newRecord();
		assertThrows(Exception.class, () -> AppContext4.getInstance().sequence.convert(data));
		assertFalse(data.located);
	}
}

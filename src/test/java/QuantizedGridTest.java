/*
 * Tests QuantizedGrid, which keeps a float grid as small integer samples with one scale per row,
 * and its binary form. Built from rows of four values, it must give each value back within that
 * row's step and set every other output element to zero. writeTo followed by the reading
 * constructor must round-trip every field and fail on a short file, a wrong signature or a closed
 * file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuantizedGridTest {

	@TempDir
	Path dir;

	private final float[] values = { 1, -2, 0.5f, 4, 1000, -500, 250, 3 }; // rows of 4: peaks 4 and 1000

	@Test
	void dequantizeGivesValuesBackWithinPerRowStep() throws Exception {
		// The row scale is 125 / 4: the row peak 4 maps to 125, so a step is 4 / 125 = 0.032 in
		// row 0 and 1000 / 125 = 8 in row 1.
		QuantizedGrid grid = new QuantizedGrid(3, 2, 1, 0f, 4f, 3, 4, values);
		assertEquals(125f / 4f, grid.rowScales[0], 1e-4);
		assertEquals(125, grid.samples[4]); // the row peak maps to 125
		float[] back = new float[14];
		// Filling with 9 first shows that dequantize overwrites the tail with zero rather than
		// leaving it alone.
		java.util.Arrays.fill(back, 9f);
		grid.dequantize(back);
		for (int i = 0; i < 4; i++) assertEquals(values[i], back[i], 4f / 125f);
		for (int i = 4; i < 8; i++) assertEquals(values[i], back[i], 1000f / 125f);
		for (int i = 8; i < 14; i++) assertEquals(0f, back[i]); // padding and beyond are zero
	}

	@Test
	void writeToAndReadFromRoundTrip() throws Exception {
		QuantizedGrid grid = new QuantizedGrid(3, 2, 1, 0.25f, 4f, 2, 4, values);
		try (RandomAccessFile out = new RandomAccessFile(dir.resolve("g").toFile(), "rw")) {
			grid.writeTo(out);
			// Two records back to back; the first read must stop exactly at the end of the first
			// record for the second read to match.
			grid.writeTo(out);
			out.seek(0);
			new QuantizedGrid(out);
			QuantizedGrid read = new QuantizedGrid(out);
			assertEquals(3, read.originY);
			assertEquals(2, read.originX);
			assertEquals(1, read.level);
			assertEquals(0.25f, read.minValue);
			assertEquals(4f, read.maxValue);
			assertArrayEquals(grid.rowScales, read.rowScales);
			assertArrayEquals(grid.samples, read.samples);
			// One byte shorter: the first record still reads, the second must fail.
			out.setLength(out.length() - 1); // the last sample cut off
			out.seek(0);
			new QuantizedGrid(out);
			assertThrows(Exception.class, () -> new QuantizedGrid(out));
		}
		// a file that can no longer be written: the caller is told
		RandomAccessFile closed = new RandomAccessFile(dir.resolve("closed").toFile(), "rw");
		closed.close();
		assertThrows(Exception.class, () -> grid.writeTo(closed));
	}

	@Test
	void readFromRejectsWrongSignature() throws Exception {
		try (RandomAccessFile out = new RandomAccessFile(dir.resolve("bad").toFile(), "rw")) {
			// A wrong signature in front of a valid FORMAT value, so only the signature check can
			// fail.
			out.writeInt(1234);
			out.writeInt(QuantizedGrid.FORMAT);
			out.seek(0);
			assertThrows(Exception.class, () -> new QuantizedGrid(out));
		}
	}
}

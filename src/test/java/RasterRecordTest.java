/*
 * Round-trips a RasterRecord through a RandomAccessFile and back. It also checks that writing a
 * record whose data was never set throws, and reads an older layout written by hand. The writer
 * and the reader each get their own Flags2 from raster(), built with the same id, and the reader's
 * id must match the id stored in the file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RasterRecordTest {

	@TempDir
	Path dir;

	/**
	 * Sets only id and valueCount on the Flags2. The tests use valueCount as the number of floats
	 * in data, for example 2 for { 1.5f, 2.5f }.
	 */
	static Flags2 raster(int id, int count) {
		Flags2 raster = new Flags2();
		raster.id = id;
		raster.valueCount = count;
		return raster;
	}

	@Test
	void aWrittenRecordReadsBack() throws Exception {
		RasterRecord out = new RasterRecord(raster(9, 2));
		out.columns = 2;
		out.rows = 1;
		out.scale = 0.5;
		out.slope = 2.0;
		out.offset = -3.0;
		out.data = new float[] { 1.5f, 2.5f };
		File file = dir.resolve("r.bin").toFile();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			out.writeTo(raf);
		}
		RasterRecord in = new RasterRecord(raster(9, 2));
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			in.readFrom(raf);
		}
		assertEquals(2, in.columns);
		assertEquals(2.0, in.slope);
		assertEquals(-3.0, in.offset);
		assertArrayEquals(new float[] { 1.5f, 2.5f }, in.data);
		// After reset, data keeps its length of two but every value is back to 0.
		in.reset();
		assertArrayEquals(new float[] { 0f, 0f }, in.data);
	}

	@Test
	void aRecordWithoutDataIsNotWrittenSilently() throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(dir.resolve("r.bin").toFile(), "rw")) {
			// The record is built with a count of 1 but its data is never assigned, so writeTo has
			// nothing to write and throws.
			assertThrows(Exception.class, () -> new RasterRecord(raster(1, 1)).writeTo(raf));
		}
	}

	@Test
	void anOlderVersionKeepsTheDefaultsOfWhatItLacksAndAnotherIdIsRefused() throws Exception {
		File file = dir.resolve("v1001.bin").toFile();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// Laid out by hand: id 4, then 1001, two ints, two doubles and one float. The doubles
			// come back as scale and slope. No offset is stored, so offset keeps its default of
			// 0.0.
			raf.writeInt(4);
			raf.writeInt(1001);
			raf.writeInt(1);
			raf.writeInt(1);
			raf.writeDouble(10.0);
			raf.writeDouble(3.0);
			raf.writeFloat(7f);
		}
		RasterRecord in = new RasterRecord(raster(4, 1));
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			in.readFrom(raf);
		}
		assertEquals(10.0, in.scale);
		assertEquals(3.0, in.slope);
		assertEquals(0.0, in.offset);
		assertArrayEquals(new float[] { 7f }, in.data);
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			// The first int in the file is 4, so a reader built with id 5 refuses it.
			assertThrows(Exception.class, () -> new RasterRecord(raster(5, 1)).readFrom(raf));
		}
	}
}

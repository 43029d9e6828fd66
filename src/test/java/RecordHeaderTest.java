/*
 * Fills a RecordHeader from a three-sample DataArray, writes it into a ByteBuffer at offset 100,
 * and reads it into a fresh header from the same offset.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class RecordHeaderTest {

	@Test
	void aHeaderSetFromSamplesReadsBackFromItsBytesAtAnOffset() {
		DataArray trace = new DataArray();
		trace.setSamples(new float[] { 1.4f, -2f, 40000f }, 3);
		trace.setStep(2f);
		trace.setStart(-8f);
		RecordHeader header = new RecordHeader(3);
		header.set(5, 6, 7, trace);
		ByteBuffer bytes = ByteBuffer.allocate(200);
		header.write(bytes, 100);
		RecordHeader copy = new RecordHeader(0);
		copy.read(bytes, 100);
		assertEquals("5 6 7 3 2.0 -8.0", copy.gridRow + " " + copy.gridCol + " " + copy.gridLevel + " " + copy.sampleCount
				+ " " + copy.cellWidth + " " + copy.minimum);
		// The sum is taken from the float samples before they become shorts: 1.4 - 2 + 40000 =
		// 39999.4.
		assertEquals(39999.4f, copy.sum);
		// The samples are stored as shorts: 1.4 becomes 1, and 40000 exceeds the short range, so
		// it is held at Short.MAX_VALUE.
		assertArrayEquals(new short[] { 1, -2, Short.MAX_VALUE }, copy.samples);
	}
}

/*
 * Tests DataExporter on small SEG-Y files written by segy(): it writes two components rotated onto
 * each trace's angle, which a sampler column reads from byte 200 of the trace header, and it hands
 * its data sets to a host AppContext. rotated() recomputes the expected sample on its own so the
 * exporter's output can be checked against it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataExporterTest {

	@TempDir
	Path dir;

	/**
	 * One angle per trace, written as a raw big-endian float, ByteBuffer's default order.
	 */
	static final float[] ANGLES = { 0f, (float) (Math.PI / 2), (float) Math.PI };

	// a SEG-Y file (IBM floats, 4 samples 4 ms apart) of three traces: trace j holds scale * (j + 1) and its angle at byte 200
	String segy(String name, float scale) throws Exception {
		// A 3600-byte file header followed by three 256-byte traces, each a 240-byte header and 16
		// bytes holding four 4-byte samples.
		ByteBuffer file = ByteBuffer.allocate(3600 + 3 * 256);
		file.putShort(3216, (short) 4000).putShort(3220, (short) 4).putShort(3224, (short) 1);
		for (int j = 0; j < 3; j++) {
			int record = 3600 + j * 256;
			file.putFloat(record + 200, ANGLES[j]);
			byte[] samples = new byte[16];
			float[] v = { scale * (j + 1), scale * (j + 1), scale * (j + 1), scale * (j + 1) };
			Codec.encode(samples, v, 4);
			file.position(record + 240);
			file.put(samples);
		}
		String path = dir.resolve(name).toString();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(file.array());
		}
		return path;
	}

	static DataExporter exporter() {
		DataExporter exporter = new DataExporter();
		// The column reads each trace header's float at byte 200, the place where segy() puts the
		// angle.
		exporter.sampler.addColumn("traces", "angle", ColumnType.Double, ColumnType.Float, 200, ColumnFlags.None, 1);
		return exporter;
	}

	// 1000 A and 1000 B rotated by the exporter's angles (A at 1.57, B at 0) onto the trace's angle + pi
	static float rotated(float a, float b, float angle) {
		// For trace 0 (a = 1, b = 2, angle 0), d = pi, so the result is about -(1000 * cos 1.57 +
		// 2000), roughly -2000.8.
		double d = angle + Math.PI;
		return (float) ((1000 * a * (float) Math.cos(1.57) + 1000 * b) * (float) Math.cos(d)
				+ (1000 * a * (float) Math.sin(1.57)) * (float) Math.sin(d));
	}

	@Test
	void writesTheTwoComponentsRotatedOntoEachTracesAngle() throws Exception {
		DataExporter exporter = exporter();
		exporter.dataSetB.open(segy("a.sgy", 1f));
		exporter.dataSetC.open(segy("b.sgy", 2f));
		exporter.filePath = dir.resolve("out.sgy").toString();
		// The file already there is longer than the output, and the length check shows it is cut
		// to 3600 + 3 * 256 = 4368 bytes.
		Files.write(dir.resolve("out.sgy"), new byte[9000]); // a longer file already there
		exporter.writeFile(new JProgressBar());
		byte[] out = Files.readAllBytes(dir.resolve("out.sgy"));
		assertEquals(3600 + 3 * 256, out.length);
		for (int j = 0; j < 3; j++) {
			// the trace header of the first component, the rotated samples as IBM floats
			assertEquals(ANGLES[j], ByteBuffer.wrap(out).getFloat(3600 + j * 256 + 200));
			float[] v = new float[4];
			Codec.toFloats(java.util.Arrays.copyOfRange(out, 3600 + j * 256 + 240, 3600 + j * 256 + 256), v);
			// The a.sgy component holds j + 1 and the b.sgy component holds 2 * (j + 1), so these
			// are the values rotated.
			assertEquals(rotated(j + 1, 2 * (j + 1), ANGLES[j]), v[3], 0.01f);
		}
	}

	@Test
	void handsEachSetAndTheRotatedOneToTheHost() throws Exception {
		DataExporter exporter = exporter();
		exporter.dataSetA.open(segy("e.sgy", 10f));
		exporter.dataSetB.open(segy("a.sgy", 1f));
		exporter.dataSetC.open(segy("b.sgy", 2f));
		AppContext host = new AppContext(0);
		exporter.processAll(host, 1, 2);
		// Four results reach the host, and the fourth is the rotated set.
		assertEquals(4, host.results.size());
		assertEquals(2, host.results.get(0).getRecordCount());
		DataSet result = host.results.get(3);
		float[] v = new float[4];
		result.getRecord(1).getReading().copyTo(v);
		// Sample 0 of record 1 matches the rotation of the third trace (a = 3, b = 6, angle pi).
		assertEquals(rotated(3, 6, ANGLES[2]), v[0], 0.01f);
	}
}

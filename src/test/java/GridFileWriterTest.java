/*
 * Tests GridFileWriter.writeGrid, which writes a DataSet2 model as a little-endian file: nine
 * header ints and seven doubles, then the four volumes of nx*ny*nz floats and the three surfaces
 * of nx*ny floats. model fills each float with a value that encodes its own position, so a read at
 * an offset shows the layout order. A model missing a volume, with fewer nodes than it counts, or
 * above half a billion nodes makes writeGrid throw.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridFileWriterTest {

	@TempDir
	Path dir;

	// a model of 3 x 2 x 2 nodes: volume v holds 100 v + the node's linear index, surface s holds 10 s + i + 3 j
	static DataSet2 model(int nx, int ny, int nz) {
		DataSet2 model = new DataSet2(0.5, 0.0, 1.0, 1.0, false, false, 0.0);
		model.inlineCount = nx;
		model.crosslineCount = ny;
		model.sampleCount = nz;
		model.originX = 1000.0;
		model.originY = 2000.0;
		model.nodeSpacingXY = 50.0;
		model.sampleInterval = 4.0;
		float[][][][] volumes = new float[4][nx][ny][nz];
		float[][][] surfaces = new float[3][nx][ny];
		for (int i = 0; i < nx; i++)
			for (int j = 0; j < ny; j++) {
				for (int s = 0; s < 3; s++) surfaces[s][i][j] = 10 * s + i + 3 * j;
				for (int k = 0; k < nz; k++)
					for (int v = 0; v < 4; v++) volumes[v][i][j][k] = 100 * v + i + nx * (j + ny * k);
			}
		model.velocities = volumes[0];
		model.traceData = volumes[1];
		model.thirdVolume = volumes[2];
		model.fourthVolume = volumes[3];
		model.twt = surfaces[0];
		model.secondMembrane = surfaces[1];
		model.thirdMembrane = surfaces[2];
		return model;
	}

	@Test
	void writesTheHeadersTheFourVolumesAndTheThreeSurfaces() throws Exception {
		Path file = dir.resolve("model.grid");
		GridFileWriter.writeGrid(model(3, 2, 2), file.toString());
		ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
		int nodes = 12;
		// 36 bytes of ints, 56 of doubles, 4 volumes of 12 nodes and 3 surfaces of 6 cells at 4
		// bytes each: 356 bytes.
		assertEquals(8 + 8 + 5 * 4 + 7 * 8 + 4 * 4 * nodes + 3 * 4 * 6, in.capacity());
		// the third and fourth ints, 5 and 7, count the five ints and seven doubles that follow:
		// nx 3, ny 2, nz 2, then 4 volumes and 3 surfaces.
		assertArrayEquals(new int[] { 2003004, 1000, 5, 7, 3, 2, 2, 4, 3 },
				new int[] { in.getInt(0), in.getInt(4), in.getInt(8), in.getInt(12), in.getInt(16), in.getInt(20),
						in.getInt(24), in.getInt(28), in.getInt(32) });
		// the doubles start at byte 36 and end with the 0.5 that was also the constructor's first
		// argument.
		double[] header = { 1000.0, 2000.0, 0.0, 50.0, 50.0, 4.0, 0.5 };
		for (int d = 0; d < header.length; d++) assertEquals(header[d], in.getDouble(36 + 8 * d));
		int volumes = 36 + 56;
		// x fastest, then y, then depth: node (1, 1, 1) of the third volume is 200 + 1 + 3 * (1 + 2 * 1)
		assertEquals(210f, in.getFloat(volumes + 4 * (2 * nodes + 1 + 3 * (1 + 2 * 1))));
		// the last float of the fourth volume is 300 plus the last linear index, 11.
		assertEquals(311f, in.getFloat(volumes + 4 * (4 * nodes - 1)));
		// the second surface at (2, 1): 10 + 2 + 3
		assertEquals(15f, in.getFloat(volumes + 4 * (4 * nodes + 6 + 2 + 3 * 1)));
		// a model without its fourth volume, or with fewer nodes than it counts, is not written as if whole
		DataSet2 missing = model(3, 2, 2);
		missing.fourthVolume = null;
		assertThrows(Exception.class, () -> GridFileWriter.writeGrid(missing, file.toString()));
		DataSet2 small = model(3, 2, 2);
		// the arrays hold 2 depths while the count says 3.
		small.sampleCount = 3;
		assertThrows(Exception.class, () -> GridFileWriter.writeGrid(small, file.toString()));
	}

	@Test
	void refusesAModelOfMoreThanHalfABillionNodes() {
		DataSet2 model = new DataSet2(0.0, 0.0, 1.0, 1.0, false, false, 0.0);
		model.inlineCount = 1000;
		model.crosslineCount = 1000;
		// 1000 x 1000 x 501 makes 501000000 nodes, just over half a billion.
		model.sampleCount = 501;
		assertThrows(Exception.class, () -> GridFileWriter.writeGrid(model, dir.resolve("big.grid").toString()));
	}
}

/*
 * Tests a complex grid that pads its source grid to power-of-two dimensions and runs a 2-D Fourier
 * transform between the two. filled() gives a 3 × 5 source with distinct columns. The tests check
 * the padding, compare the forward transform with a direct DFT sum, and undo it with the inverse.
 * They also check magnitude and phase, and the column setter's zero padding and bounds.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ComplexGridTest {

	// a 3 x 5 source pads to a 4 x 8 transform grid (rows != columns catches swapped 1-D transforms)
	private ComplexGrid filled() throws Exception {
		ComplexGrid grid = new ComplexGrid();
		grid.allocate(3, 5);
		// Column c holds c + 1, −2c and 0.5c², so column 4 is 5, −8, 8, which the inverse test
		// expects back.
		for (int c = 0; c < 5; c++) grid.setSourceColumn(c, new double[] { c + 1, -2 * c, 0.5 * c * c });
		return grid;
	}

	@Test
	void allocatePadsEachDimensionToAPowerOfTwo() {
		ComplexGrid grid = new ComplexGrid();
		grid.allocate(3, 5);
		assertEquals(4, grid.getRows());
		assertEquals(8, grid.getColumns());
		// The source arrays keep the unpadded 3 × 5 size; only the transform grid is padded.
		assertEquals(3, grid.getSourceReal().length);
		assertEquals(5, grid.getSourceReal()[0].length);
	}

	@Test
	void forwardTransformMatchesADirectTwoDimensionalDft() throws Exception {
		ComplexGrid grid = filled();
		grid.forwardTransform();
		double[][] src = grid.getSourceReal();
		for (int u = 0; u < 4; u++) {
			for (int v = 0; v < 8; v++) {
				double re = 0, im = 0;
				for (int r = 0; r < 3; r++) {
					for (int c = 0; c < 5; c++) {
						// The sum covers only the 3 × 5 source cells, since the padded cells are
						// zero, but uses the padded 4 and 8 as periods.
						double a = -2 * Math.PI * (u * r / 4.0 + v * c / 8.0);
						re += src[r][c] * Math.cos(a);
						im += src[r][c] * Math.sin(a);
					}
				}
				assertEquals(re, grid.getReal()[u][v], 1e-9, "re " + u + "," + v);
				assertEquals(im, grid.getImag()[u][v], 1e-9, "im " + u + "," + v);
			}
		}
	}

	@Test
	void inverseTransformRestoresTheSourceGrid() throws Exception {
		ComplexGrid grid = filled();
		grid.forwardTransform();
		// The source is overwritten with 7s before the inverse, so the restored values can only
		// come from the transform grid.
		grid.fillSource(7, 7);
		grid.inverseTransform();
		double[] column = new double[3];
		grid.getSourceColumn(4, column);
		assertArrayEquals(new double[] { 5, -8, 8 }, column, 1e-9);
		assertEquals(0.0, grid.getSourceImag()[2][4], 1e-9);
	}

	@Test
	void magnitudeAndPhaseComeFromTheTransformGrid() throws Exception {
		ComplexGrid grid = new ComplexGrid();
		grid.allocate(2, 2);
		grid.setSourceColumn(0, new float[] { -1f, -1f });
		grid.setSourceColumn(1, new float[] { -1f, -1f });
		grid.forwardTransform();
		// All four source cells are −1, so the zero-frequency bin is −4: magnitude 4 and phase π;
		// every other bin is 0.
		grid.computeMagnitudePhase();
		assertEquals(4.0, grid.getMagnitude()[0][0], 1e-9);
		assertEquals(Math.PI, grid.getPhase()[0][0], 1e-9);
		assertEquals(0.0, grid.getMagnitude()[1][1], 1e-9);
		assertEquals(4.0, grid.getMaxMagnitude(), 1e-9);
	}

	@Test
	void shortColumnIsZeroPaddedAndBadColumnThrows() throws Exception {
		ComplexGrid grid = new ComplexGrid();
		grid.allocate(3, 2);
		grid.fillSource(9, 9);
		// The one-value column overwrites the 9s with 4 and pads the rest with zeros, real and
		// imaginary alike.
		grid.setSourceColumn(1, new float[] { 4f });
		float[] column = new float[3];
		grid.getSourceColumn(1, column);
		assertArrayEquals(new float[] { 4f, 0f, 0f }, column);
		assertEquals(0.0, grid.getSourceImag()[0][1]);
		// Index 2 is past the last of the 2 columns.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> grid.setSourceColumn(2, new float[] { 1f }));
	}
}

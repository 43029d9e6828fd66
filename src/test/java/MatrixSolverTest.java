/*
 * Checks that MatrixSolver solves a small symmetric system in double and in float precision, and
 * that it averages double and float arrays.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MatrixSolverTest {

    // [[4,1],[1,3]] x = [1,2]: x = [1/11, 7/11]; conjugate gradients reach it in two of their four steps
    @Test
    void solvesASymmetricSystemInDoubleAndFloat() {
        Matrix2 a = new Matrix2(2, 2);
        // A = [[4, 1], [1, 3]] is symmetric and positive definite.
        a.values[0][0] = 4; a.values[0][1] = 1; a.values[1][0] = 1; a.values[1][1] = 3;
        Matrix2 b = new Matrix2(2, 1);
        b.values[0][0] = 1; b.values[1][0] = 2;
        // Check: 4/11 + 7/11 = 1 and 1/11 + 21/11 = 2, so x = [1/11, 7/11] solves it.
        Matrix2 x = MatrixSolver.solve(a, b);
        assertEquals(1.0 / 11, x.values[0][0], 1e-12);
        assertEquals(7.0 / 11, x.values[1][0], 1e-12);

        FloatMatrix af = new FloatMatrix(2, 2);
        af.data[0][0] = 4; af.data[0][1] = 1; af.data[1][0] = 1; af.data[1][1] = 3;
        FloatMatrix bf = new FloatMatrix(2, 1);
        bf.data[0][0] = 1; bf.data[1][0] = 2;
        // The float version gets a looser tolerance of 1e-5 for single precision.
        FloatMatrix xf = MatrixSolver.solveFloat(af, bf);
        assertEquals(1.0 / 11, xf.data[0][0], 1e-5);
        assertEquals(7.0 / 11, xf.data[1][0], 1e-5);
    }

    @Test
    void averagesArrays() {
        // (1 + 2 + 3 + 6) / 4 = 3 and (1 + 4) / 2 = 2.5.
        assertEquals(3.0, MatrixSolver.average(new double[] { 1, 2, 3, 6 }), 1e-12);
        assertEquals(2.5f, MatrixSolver.average(new float[] { 1, 4 }), 1e-6f);
    }
}

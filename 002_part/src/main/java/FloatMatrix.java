/** A dense matrix of floats (n rows, m columns) with the products and updates the conjugate-gradient solver uses. */
public class FloatMatrix {
    /** rows */
    public int n;
    /** columns */
    public int m;
    /** the entries by row: data[row][column] */
    public float[][] data;

    /** a zero matrix of rows x cols */
    public FloatMatrix(int rows, int cols) {
        n = rows;
        m = cols;
        data = new float[rows][cols];
    }

    /** a new matrix with the same entries */
    public static FloatMatrix copy(FloatMatrix a) {
        FloatMatrix c = new FloatMatrix(a.n, a.m);
        for (int i = 0; i < a.n; i++) {
            System.arraycopy(a.data[i], 0, c.data[i], 0, a.m);
        }
        return c;
    }

    /** the product this · b */
    public FloatMatrix multiply(FloatMatrix b) {
        FloatMatrix c = new FloatMatrix(n, b.m);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < b.m; j++) {
                float sum = 0.0f;
                for (int k = 0; k < m; k++) {
                    sum += data[i][k] * b.data[k][j];
                }
                c.data[i][j] = sum;
            }
        }
        return c;
    }

    /** the transposed matrix (m x n) */
    public FloatMatrix transpose() {
        FloatMatrix t = new FloatMatrix(m, n);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                t.data[j][i] = data[i][j];
            }
        }
        return t;
    }

    /** the sum of the squares of all entries (the squared norm of a vector) */
    public float normSquared() {
        float sum = 0.0f;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                sum += data[i][j] * data[i][j];
            }
        }
        return sum;
    }

    /** this + factor · b */
    public FloatMatrix addScaled(FloatMatrix b, float factor) {
        FloatMatrix c = new FloatMatrix(n, m);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                c.data[i][j] = data[i][j] + factor * b.data[i][j];
            }
        }
        return c;
    }

    /** this − factor · b */
    public FloatMatrix subtractScaled(FloatMatrix b, float factor) {
        return addScaled(b, -factor);
    }
}

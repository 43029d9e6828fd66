/** A dense matrix of doubles (n rows, m columns) with the products and updates the conjugate-gradient solver uses. */
public class Matrix2 {
    /** rows */
    public int n;
    /** columns */
    public int m;
    /** the entries by row: values[row][column] */
    public double[][] values;

    /** a zero matrix of rows x cols */
    public Matrix2(int rows, int cols) {
        n = rows;
        m = cols;
        values = new double[rows][cols];
    }

    /** a new matrix with the same entries */
    public static Matrix2 copy(Matrix2 a) {
        Matrix2 c = new Matrix2(a.n, a.m);
        for (int i = 0; i < a.n; i++) {
            System.arraycopy(a.values[i], 0, c.values[i], 0, a.m);
        }
        return c;
    }

    /** the product this · b */
    public Matrix2 multiply(Matrix2 b) {
        Matrix2 c = new Matrix2(n, b.m);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < b.m; j++) {
                double sum = 0.0;
                for (int k = 0; k < m; k++) {
                    sum += values[i][k] * b.values[k][j];
                }
                c.values[i][j] = sum;
            }
        }
        return c;
    }

    /** the transposed matrix (m x n) */
    public Matrix2 transpose() {
        Matrix2 t = new Matrix2(m, n);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                t.values[j][i] = values[i][j];
            }
        }
        return t;
    }

    /** the sum of the squares of all entries (the squared norm of a vector) */
    public double normSquared() {
        double sum = 0.0;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                sum += values[i][j] * values[i][j];
            }
        }
        return sum;
    }

    /** this + factor · b */
    public Matrix2 addScaled(Matrix2 b, double factor) {
        Matrix2 c = new Matrix2(n, m);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                c.values[i][j] = values[i][j] + factor * b.values[i][j];
            }
        }
        return c;
    }

    /** this − factor · b */
    public Matrix2 subtractScaled(Matrix2 b, double factor) {
        return addScaled(b, -factor);
    }
}

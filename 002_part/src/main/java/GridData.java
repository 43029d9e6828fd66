/** A grid of values along a Transect: one column per transect point, one row per step of the vertical axis (start, step). */
public class GridData {

    // values[column][row]
    final float[][] values;
    // value of the vertical axis at row 0, and its step per row
    double start = 0.0;
    double step = 1.0;

    public GridData(int columns, int rows) {
        values = new float[columns][rows];
    }

    public void set(int column, int row, float value) {
        values[column][row] = value;
    }

    public void setAxis(double start, double step) {
        this.start = start;
        this.step = step;
    }
}

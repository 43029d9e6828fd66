/**
 * One trace (row) of a DataSet: its header values, one cell per schema column, and its samples.
 */
public class DrawState {

    private final Record values = new LineDocument();
    private final DataArray reading = new DataArray();

    public Record getValues() {
        return values;
    }

    public DataArray getReading() {
        return reading;
    }
}

/**
 * One trace (row) of a DataFrame: its header values, one cell per schema column, and its samples.
 */
public class DrawState {

    private final Record values = new LineDocument();
    private final Reading reading = new Reading();

    public Record getValues() {
        return values;
    }

    public Reading getReading() {
        return reading;
    }
}

/** A value kept under a key (ValueWriter's list mode), applying to the row keys in its range. */
public class KeyedValue {

    /** The value written to the rows it covers. */
    public float value;

    // the range of row keys the value applies to (both ends included)
    protected int first;
    protected int last;

    public KeyedValue(float value, int first, int last) {
        this.value = value;
        this.first = first;
        this.last = last;
    }

    /** Whether the row key lies in the value's range. */
    public boolean covers(int key) {
        return key >= first && key <= last;
    }
}

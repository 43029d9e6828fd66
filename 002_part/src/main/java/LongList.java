import java.util.Arrays;

/** Growable list of long values addressed by position. */
public class LongList {

    private long[] values = new long[16];

    public LongList() {
    }

    // stores the value at this position; the list grows to hold it (positions skipped hold 0)
    public void set(int index, long value) {
        if (index >= values.length) {
            values = Arrays.copyOf(values, Math.max(index + 1, 2 * values.length));
        }
        values[index] = value;
    }

    // the value at this position (0 where none was set)
    public long get(int index) {
        return values[index];
    }
}

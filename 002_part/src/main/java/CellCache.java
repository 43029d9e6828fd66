import java.util.ArrayList;
import java.util.TreeMap;

/** A sparse map of values keyed by one or two ints (a cell's index, or its column and row), kept in key order. */
public class CellCache<T> {

    private final TreeMap<Long, T> cells = new TreeMap<Long, T>();

    // one long that sorts like the pair (i, j)
    private static long key(int i, int j) {
        return ((long) i << 32) | ((j ^ 0x80000000) & 0xffffffffL);
    }

    public void put(T value, int i) {
        cells.put(key(i, 0), value);
    }

    public void put(T value, int i, int j) {
        cells.put(key(i, j), value);
    }

    public T get(int i) {
        return cells.get(key(i, 0));
    }

    public T get(int i, int j) {
        return cells.get(key(i, j));
    }

    public boolean contains(int i) {
        return cells.containsKey(key(i, 0));
    }

    public boolean contains(int i, int j) {
        return cells.containsKey(key(i, j));
    }

    // the values in key order
    public ArrayList<T> values() {
        return new ArrayList<T>(cells.values());
    }

    public int count() {
        return cells.size();
    }

    public void clear() {
        cells.clear();
    }
}

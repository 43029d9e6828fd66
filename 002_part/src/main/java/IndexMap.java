import java.util.HashMap;

/** Map from an int key (an id or a position) to an int index, e.g. a row of a table. */
public class IndexMap {

    private final HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

    public IndexMap() {
    }

    public boolean containsKey(int key) {
        return map.containsKey(key);
    }

    public void put(int key, int index) {
        map.put(key, index);
    }

    // the index kept for the key, or -1 when there is none
    public int get(int key) {
        Integer index = map.get(key);
        return index == null ? -1 : index;
    }

    public int size() {
        return map.size();
    }
}

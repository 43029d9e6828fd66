import java.util.HashMap;

/**
 * A map keyed by three ints (held as a Tuple).
 */
public class MultiKeyMap<V> {

    private final HashMap<Tuple, V> map = new HashMap<Tuple, V>();

    // note the order: the value first, then its three keys
    public void put(V value, int k1, int k2, int k3) {
        map.put(new Tuple(k1, k2, k3), value);
    }

    // the value under the three keys, or null when there is none
    public V get(int k1, int k2, int k3) {
        return map.get(new Tuple(k1, k2, k3));
    }

    public boolean containsKey(int k1, int k2, int k3) {
        return map.containsKey(new Tuple(k1, k2, k3));
    }
}

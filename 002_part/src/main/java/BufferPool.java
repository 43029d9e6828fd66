import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/** Reusable byte buffers, one per slot and thread, grown as needed. */
public class BufferPool {

    private static final ThreadLocal<HashMap<Integer, ByteBuffer>> buffers = ThreadLocal.withInitial(HashMap::new);

    // the slot's buffer with room for `size` bytes: position 0, limit `size`, big-endian
    public static ByteBuffer acquire(int slot, int size) {
        HashMap<Integer, ByteBuffer> pool = buffers.get();
        ByteBuffer buffer = pool.get(slot);
        if (buffer == null || buffer.capacity() < size) {
            buffer = ByteBuffer.allocate(size);
            pool.put(slot, buffer);
        }
        buffer.clear();
        buffer.limit(size);
        buffer.order(ByteOrder.BIG_ENDIAN);
        return buffer;
    }
}

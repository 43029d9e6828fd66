/*
 * Stores a DataSet as a big-endian binary file: six 4-byte header fields (key, elevation, node
 * spacing, node count, values per node, data offset), followed by each node's float values back to
 * back. write sizes one pooled buffer for the whole file, fills the header and the node blocks,
 * then writes the file in one call. read loads the whole file into a pooled buffer, checks the key
 * in the first int and hands the buffer to parse, which rebuilds one record per node. Elevation
 * and spacing apply to the whole file, so every parsed reading gets the same start and step.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads and writes node data files for `DataSet`.
 *
 */
public class GridFileStore {

    public DataSet read(String filePath) throws Exception {
        try {
            RandomAccessFile raFile = new RandomAccessFile(filePath, strings[0]);
            // The buffer is sized to the file's full length, so the header and every node block
            // can then be read by absolute offset.
            long bytesRequired = raFile.length();
            ByteBuffer rawBuf = BufferPool.acquire(0, (int) bytesRequired);
            // The byte order must match write, which is also big-endian; with the other order
            // every header int and float would be misread.
            rawBuf.order(ByteOrder.BIG_ENDIAN);
            raFile.read(rawBuf.array(), 0, (int) bytesRequired);
            raFile.close();

            // The first int is the key that write stores in the minor-version slot; any other
            // value rejects the file before parsing, and the catch below logs the error and
            // rethrows it.
            if (rawBuf.getInt(0) != 1000) {
                throw new Exception(strings[1]);
            }

            return parse(rawBuf);

        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Parse a binary data stream.
     */
    protected DataSet parse(ByteBuffer rawBuf) throws Exception {
        try {
            DataSet grid = new DataSet();

            // Header offsets are 0, 4, 8, 12, 16 and 20, and they must stay identical to those in
            // write.
            int minorVersionByteOffset = 0 * Integer.BYTES;
            int constElevationByteOffset = 1 * Integer.BYTES;
            int nodeSpacingByteOffset = 2 * Integer.BYTES;
            int nodeCountByteOffset = 3 * Integer.BYTES;
            int valuesPerNodeByteOffset = 4 * Integer.BYTES;
            int dataByteOffset = 5 * Integer.BYTES;

            // The key slot is read but its value is not used, because read has already checked it.
            rawBuf.getInt(minorVersionByteOffset);
            float zLevel = rawBuf.getFloat(constElevationByteOffset);
            float nodeSpacing = rawBuf.getFloat(nodeSpacingByteOffset);
            int nodeCount = rawBuf.getInt(nodeCountByteOffset);
            int valuesPerNode = rawBuf.getInt(valuesPerNodeByteOffset);
            // Node data start at the offset stored in the header, where write puts DATA_OFFSET
            // (1000), not right after the 24-byte header.
            int ptr = rawBuf.getInt(dataByteOffset);


            // One scratch array holds the current node's values and is refilled for each node.
            float[] values = new float[valuesPerNode];
            for (int set = 0; set < nodeCount; ++set) {
                DataArray arr = grid.newRecord().getReading();

                // Nodes lie back to back: with 3 values per node and data at 1000, node 2 starts
                // at 1000 + 2*3*4 = 1024.
                int pos = ptr + set * valuesPerNode * Float.BYTES;
                for (int i = 0; i < valuesPerNode; ++i) {
                    values[i] = rawBuf.getFloat(pos);
                    pos += Float.BYTES;
                }
                arr.setSamples(values, valuesPerNode);
                arr.setStep(nodeSpacing);
                arr.setStart(zLevel);

            }

            return grid;

        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public void write(
        String filePath,
        DataSet grid,
        float nodeSpacing,
        float zLevel,
        int valuesPerNode) throws Exception {
        try {
            final int KEY = 1000;

            // The file size is the data offset plus 4 bytes per value, so 10 nodes of 3 values
            // give 1000 + 120 = 1120 bytes; no header field lies between byte 24 and byte 1000.
            int bytesRequired = DATA_OFFSET;
            int nodeCount = grid.getRecordCount();
            bytesRequired += Float.BYTES * nodeCount * valuesPerNode;
            ByteBuffer rawBuf = BufferPool.acquire(0, bytesRequired);
            rawBuf.order(ByteOrder.BIG_ENDIAN);

            // write prologue
            {
                int minorVersionByteOffset = 0 * Integer.BYTES;
                int constElevationByteOffset = 1 * Integer.BYTES;
                int nodeSpacingByteOffset = 2 * Integer.BYTES;
                int nodeCountByteOffset = 3 * Integer.BYTES;
                int valuesPerNodeByteOffset = 4 * Integer.BYTES;
                int dataByteOffset = 5 * Integer.BYTES;

                rawBuf.putInt(minorVersionByteOffset, KEY);
                rawBuf.putFloat(constElevationByteOffset, zLevel);
                rawBuf.putFloat(nodeSpacingByteOffset, nodeSpacing);
                rawBuf.putInt(nodeCountByteOffset, nodeCount);
                rawBuf.putInt(valuesPerNodeByteOffset, valuesPerNode);
                rawBuf.putInt(dataByteOffset, DATA_OFFSET);
            }

            // write the node variable data
            {
                float[] values = new float[valuesPerNode];
                for (int set = 0; set < nodeCount; ++set) {
                    DataArray arr = grid.getRecord(set).getReading();
                    try {
                        // A node with no samples is written as valuesPerNode zeros, so every node
                        // block keeps the same size.
                        if (arr.getLength() > 0) {
                            arr.copyTo(values);
                        } else {
                            for (int i = 0; i < valuesPerNode; ++i) {
                                values[i] = 0.0f;
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    int pos = DATA_OFFSET + set * valuesPerNode * Float.BYTES;
                    for (int i = 0; i < valuesPerNode; ++i) {
                        rawBuf.putFloat(pos, values[i]);
                        pos += Float.BYTES;
                    }
                }
            }

            // save file
            RandomAccessFile raFile = new RandomAccessFile(filePath, strings[0]);
            // Exactly bytesRequired bytes are written, so the file length equals the size computed
            // above.
            raFile.write(rawBuf.array(), 0, bytesRequired);
            raFile.close();

        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Byte offset of the first node value in the files written here; the header fields take only
     * the first 24 bytes.
     */
    private static final int DATA_OFFSET = 1000;
    private static final String[] strings;
    static {
        String[] src = { "", "" };
        String[] dc = new String[src.length];
        for (int idx = 0; idx < src.length; ++idx) {
            char[] srcChars = src[idx].toCharArray();
            final int n = srcChars.length;
            int i = 0;
            // the first char is always transformed
            if (n > 0) do {
                char c;
                // Each char is XORed with one of five key values chosen by its position modulo 5,
                // so positions 0, 5 and 10 share the first value.
                switch (i % 5) {
                    case 0:  c = 0x001E; break;
                    case 1:  c = 0x0037; break;
                    case 2:  c = 0x003B; break;
                    case 3:  c = 0x0065; break;
                    default: c = 0x0036;
                }
                srcChars[i] ^= c;
            } while (++i < n);
            dc[idx] = new String(srcChars).intern();
        }
        // the file mode of slot 0 (its encoded text was lost); the file is read and written with it
        dc[0] = "rw";
        strings = dc;
    }
}

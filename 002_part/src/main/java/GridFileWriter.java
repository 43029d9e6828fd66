/*
 * Writes a DataSet2 grid to a little-endian binary file in one pass: two key ints, the counts of
 * int and double header fields, the int header block, the double header block, then four volume
 * blocks and three membrane blocks. writeGrid allocates one buffer large enough for either the
 * double header or one volume and reuses it for every block. Each write call sends only the prefix
 * filled just before it. writeVolume and writePlane fill the buffer from offset 0 and append it at
 * the file's current position, so the call order in writeGrid fixes the block order in the file.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes grid files holding volume and membrane data.
 *
 */
public class GridFileWriter {

    /**
     * Writes one volume block to the file.
     *
     */
    protected static void writeVolume(
        RandomAccessFile raFile,
        float[][][] values,
        ByteBuffer rawBuf,
        int nodeCountX,
        int nodeCountY,
        int nodeCountZ) throws Exception {
        try {
            // ptr is both the write position and, at the end, the block's byte count,
            // nodeCountX*nodeCountY*nodeCountZ*4.
            int ptr = 0;
            // x varies fastest, then y, then z, so node (i, j, k) lands at byte 4*(i +
            // nodeCountX*(j + nodeCountY*k)).
            for (int k = 0; k < nodeCountZ; ++k) {
                for (int j = 0; j < nodeCountY; ++j) {
                    for (int i = 0; i < nodeCountX; ++i) {
                        // the node's value (the linear node index was written, so the model's data were lost)
                        rawBuf.putFloat(ptr, values[i][j][k]);
                        ptr += Float.BYTES;
                    }
                }
            }
            // The file pointer is not moved, so the block follows whatever was written before it;
            // the buffer holds at least ptr bytes because writeGrid sizes it to at least 4 bytes
            // per node.
            raFile.write(rawBuf.array(), 0, ptr);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Writes one membrane block to the file.
     *
     */
    protected static void writePlane(
        RandomAccessFile raFile,
        float[][] values,
        ByteBuffer rawBuf,
        int nodeCountX,
        int nodeCountY) throws Exception {
        try {
            int ptr = 0;
            // The order matches writeVolume without the z loop, with x fastest; a 100 by 200
            // membrane takes 80,000 bytes.
            for (int j = 0; j < nodeCountY; ++j) {
                for (int i = 0; i < nodeCountX; ++i) {
                    rawBuf.putFloat(ptr, values[i][j]);
                    ptr += Float.BYTES;
                }
            }
            raFile.write(rawBuf.array(), 0, ptr);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Writes the grid.
     *
     * @param grid The grid to write
     * @param filePath The file path
     */
    public static void writeGrid(DataSet2 grid, String filePath) throws Exception {
        try {
            RandomAccessFile raFile = new RandomAccessFile(filePath, strings[0]);

            int nodeCountX = grid.getInlineCount();
            int nodeCountY = grid.getCrosslineCount();
            int nodeCountZ = grid.getSampleCount();

            // The product is taken in long so that it cannot overflow before the limit check;
            // 2000*2000*200 = 800,000,000 nodes exceeds the 500,000,000 limit and is rejected.
            long nodeCount = (long) nodeCountX * nodeCountY * nodeCountZ;
            try {
                if (nodeCount > 500000000L) {
                    throw new Exception(strings[1]);
                }
            } catch (Exception e) {
                throw e;
            }

            // raw bytes
            ByteBuffer rawBuf = ByteBuffer.allocate((int) Math.max(Double.BYTES * GridDoubleField.gdd_Total.ordinal(), Float.BYTES * nodeCount));
            rawBuf.order(ByteOrder.LITTLE_ENDIAN);
            final int KEY_MAJOR = 2003004;
            final int KEY_MINOR = 1000;
            rawBuf.putInt(0, KEY_MAJOR);
            rawBuf.putInt(4, KEY_MINOR);
            // Only the first 8 bytes are sent here: the major and minor keys.
            raFile.write(rawBuf.array(), 0, 8);

            if (KEY_MINOR == 1000) {
                // These two counts tell a reader how many int fields and how many double fields
                // follow.
                rawBuf.putInt(0, GridIntField.gdi_Total.ordinal());
                rawBuf.putInt(4, GridDoubleField.gdd_Total.ordinal());
                raFile.write(rawBuf.array(), 0, 2 * Integer.BYTES);

                int volumeCount = 4;
                int membraneCount = 3;
                // Each int field goes at 4 times its GridIntField ordinal, so the block's layout
                // follows that enum's declaration order, and all gdi_Total ints are written in one
                // call.
                rawBuf.putInt(Integer.BYTES * GridIntField.gdi_NodeCountX.ordinal(), nodeCountX);
                rawBuf.putInt(Integer.BYTES * GridIntField.gdi_NodeCountY.ordinal(), nodeCountY);
                rawBuf.putInt(Integer.BYTES * GridIntField.gdi_NodeCountZ.ordinal(), nodeCountZ);
                rawBuf.putInt(Integer.BYTES * GridIntField.gdi_VolumeCount.ordinal(),
                    volumeCount);
                rawBuf.putInt(Integer.BYTES * GridIntField.gdi_MembraneCount.ordinal(),
                    membraneCount);
                raFile.write(rawBuf.array(), 0, Integer.BYTES * GridIntField.gdi_Total.ordinal());

                // Each double goes at 8 times its GridDoubleField ordinal. Z origin comes from the
                // start time and Z spacing from the sample interval, while X and Y share one
                // spacing value.
                rawBuf.putDouble(Double.BYTES * GridDoubleField.gdd_OriginX.ordinal(), grid.getOriginX());
                rawBuf.putDouble(Double.BYTES * GridDoubleField.gdd_OriginY.ordinal(), grid.getOriginY());
                rawBuf.putDouble(Double.BYTES * GridDoubleField.gdd_OriginZ.ordinal(), grid.getStartTime());
                rawBuf.putDouble(Double.BYTES * GridDoubleField.gdd_NodeSpacingX.ordinal(),
                    grid.getNodeSpacingXY());
                rawBuf.putDouble(Double.BYTES * GridDoubleField.gdd_NodeSpacingY.ordinal(),
                    grid.getNodeSpacingXY());
                rawBuf.putDouble(Double.BYTES * GridDoubleField.gdd_NodeSpacingZ.ordinal(),
                    grid.getSampleInterval());
                rawBuf.putDouble(Double.BYTES * GridDoubleField.gdd_Angle.ordinal(), grid.getAngle());
                raFile.write(rawBuf.array(), 0, Double.BYTES * GridDoubleField.gdd_Total.ordinal());

                // The block order here, four volumes and then three membranes, must match the
                // counts 4 and 3 written in the int header.
                writeVolume(raFile, grid.getVelocities(), rawBuf, nodeCountX, nodeCountY,
                    nodeCountZ);
                writeVolume(raFile, grid.getTraceData(), rawBuf, nodeCountX, nodeCountY,
                    nodeCountZ);
                writeVolume(raFile, grid.getThirdVolume(), rawBuf, nodeCountX, nodeCountY,
                    nodeCountZ);
                writeVolume(raFile, grid.getFourthVolume(), rawBuf, nodeCountX, nodeCountY,
                    nodeCountZ);
                writePlane(raFile, grid.getTwt(), rawBuf, nodeCountX, nodeCountY);
                writePlane(raFile, grid.getSecondMembrane(), rawBuf, nodeCountX, nodeCountY);
                writePlane(raFile, grid.getThirdMembrane(), rawBuf, nodeCountX, nodeCountY);

            }

            raFile.close();
            raFile = null;
            rawBuf = null;
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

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
                switch (i % 5) {
                    case 0:  c = 0x0019; break;
                    case 1:  c = 0x0060; break;
                    case 2:  c = 0x0026; break;
                    case 3:  c = 0x002B; break;
                    default: c = 0x0078;
                }
                srcChars[i] ^= c;
            } while (++i < n);
            dc[idx] = new String(srcChars).intern();
        }
        // the file mode of slot 0 (its encoded text was lost): the grid file is written
        dc[0] = "rw";
        strings = dc;
    }
}

/** Conversion of float samples to and from SEG-Y sample bytes (big-endian IBM hexadecimal floats). */
public class Codec {

    // writes the first `count` values into `bytes` as 4-byte IBM floats
    public static void encode(byte[] bytes, float[] values, int count) {
        for (int i = 0; i < count; i++) {
            int ibm = toIbm(values[i]);
            bytes[4 * i] = (byte) (ibm >>> 24);
            bytes[4 * i + 1] = (byte) (ibm >>> 16);
            bytes[4 * i + 2] = (byte) (ibm >>> 8);
            bytes[4 * i + 3] = (byte) ibm;
        }
    }

    // reads values.length 4-byte IBM floats from `bytes`
    public static void toFloats(byte[] bytes, float[] values) {
        for (int i = 0; i < values.length; i++) {
            int ibm = ((bytes[4 * i] & 0xff) << 24) | ((bytes[4 * i + 1] & 0xff) << 16)
                    | ((bytes[4 * i + 2] & 0xff) << 8) | (bytes[4 * i + 3] & 0xff);
            values[i] = DataBlock.ibmToFloat(ibm);
        }
    }

    private static int toIbm(float value) {
        int bits = Float.floatToRawIntBits(value);
        if ((bits & 0x7fffffff) == 0) return 0;
        int mantissa = (bits & 0x007fffff) | 0x00800000;
        int exponent = ((bits & 0x7f800000) >> 23) - 126;
        while ((exponent & 0x3) != 0) {
            exponent++;
            mantissa >>= 1;
        }
        return (bits & 0x80000000) | (((exponent >> 2) + 64) << 24) | mantissa;
    }
}

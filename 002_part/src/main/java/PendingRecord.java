/** A trace gathered for a TransectPoint and not yet written to its file: the samples as shorts with their scale (sample = short / scale) and three header words. */
public class PendingRecord {

    public short[] samples;
    public float scale;
    /** Header words written at bytes 4, 8 and 16 of the record. */
    public int word4;
    public int word8;
    public int word16;
}

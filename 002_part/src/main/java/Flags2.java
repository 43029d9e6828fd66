/**
 * A raster file as its layers (Layer) and records (RasterRecord) see it: the file's type id and the number of
 * values each record holds. Also switches some callers read in branches that never run; they stay false.
 */
public class Flags2 {

    public static boolean flag = false;
    public static boolean debugFlag = false;
    public static boolean debugMode = false;
    public static boolean stopLoops = false;
    public static boolean breakFlag = false;
    public static boolean breakLoops = false;

    public int id;
    public int valueCount;
}

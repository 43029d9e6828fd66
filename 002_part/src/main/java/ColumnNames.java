/**
 * How Console.query names its result (DEFAULT, B, XY, QUERY_RESULT, FETCH_OPTION: all take the labels the SQL gives),
 * and the builders of the program's numbered column names (a word and the number).
 */
public enum ColumnNames {
    DEFAULT, B, XY, QUERY_RESULT, FETCH_OPTION;

    /**
     * Appends i in decimal with no separator or padding: getColumnName(3) gives "column3" and
     * getColumnName(-2) gives "column-2". As text, "column10" sorts before "column9".
     */
    public static String getColumnName(int i) {
        return "column" + i;
    }

    /**
     * Each builder has its own word, and the number always puts a digit or a minus sign straight
     * after it, so two builders never give the same name for any i.
     */
    public static String getSecondaryColumnName(int i) {
        return "secondaryColumn" + i;
    }

    /**
     * firstName never yields a name starting "firstOffset", because the character after "first" is
     * always a digit or '-'.
     */
    public static String firstName(int i) {
        return "first" + i;
    }

    public static String secondName(int i) {
        return "second" + i;
    }

    public static String thirdName(int i) {
        return "third" + i;
    }

    public static String layerName(int i) {
        return "layer" + i;
    }

    public static String zoneName(int i) {
        return "zone" + i;
    }

    public static String surfaceName(int i) {
        return "surface" + i;
    }

    public static String levelName(int i) {
        return "level" + i;
    }

    public static String limitName(int i) {
        return "limit" + i;
    }

    public static String firstOffsetName(int i) {
        return "firstOffset" + i;
    }

    /**
     * For the same reason, "second" plus a number never matches a secondOffsetName or
     * getSecondaryColumnName result.
     */
    public static String secondOffsetName(int i) {
        return "secondOffset" + i;
    }

    public static String scaleName(int i) {
        return "scale" + i;
    }

    public static String deviationName(int i) {
        return "deviation" + i;
    }

    public static String residualName(int i) {
        return "residual" + i;
    }

    public static String qualityName(int i) {
        return "quality" + i;
    }

    /**
     * The ...Column builders follow the same word-then-number rule: valueColumn(0) gives "value0".
     */
    public static String valueColumn(int i) {
        return "value" + i;
    }

    public static String phaseColumn(int i) {
        return "phase" + i;
    }

    public static String amplitudeColumn(int i) {
        return "amplitude" + i;
    }

    public static String meanColumn(int i) {
        return "mean" + i;
    }

    public static String countColumn(int i) {
        return "count" + i;
    }

    public static String snapshotColumn(int i) {
        return "snapshot" + i;
    }

    public static String densityColumn(int i) {
        return "density" + i;
    }

    public static String pressureColumn(int i) {
        return "pressure" + i;
    }

    public static String widthColumn(int i) {
        return "width" + i;
    }

    /**
     * Even extreme values work: resultColumn(Integer.MIN_VALUE) gives "result-2147483648".
     */
    public static String resultColumn(int i) {
        return "result" + i;
    }
}

/** Checks that a data set can be processed. */
public class DataValidator {

    /** True when the data set is there and holds records. */
    public static boolean isValid(DataSet data) {
        return data != null && data.getRecordCount() > 0;
    }

    /** Throws when the data set is not valid (see isValid). */
    public static void validate(DataSet data) throws Exception {
        if (!isValid(data)) throw new Exception("no data to process");
    }
}

/**
 * The kinds of a station's tables in the data folder that ResultsSplitPane opens: its data (TabbedDataPanel over
 * <station>.properties) and its results (ResultTabbedPane over <station>.results).
 */
public class ItemTypes {

    public static final String DATA = "data";
    public static final String RESULT = "result";
}

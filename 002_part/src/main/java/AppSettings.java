/**
 * The settings of a station's result view (ResultTabbedPane), kept in <data folder>/<station>.results: per listing
 * (KEY_FIRST, KEY_SECOND, KEY_THIRD) its source file, column format and options; the options page checks the
 * listings as its top, bottom and shared columns. Also the format roots of the data view (TabbedDataPanel).
 */
public class AppSettings extends SettingsStore {

    public static final String KEY_FIRST = "first";
    public static final String KEY_SECOND = "second";
    public static final String KEY_THIRD = "third";

    public static final String TOP = KEY_FIRST;
    public static final String BOTTOM = KEY_SECOND;
    public static final String SHARED = KEY_THIRD;

    public static final String firstRoot = "first";
    public static final String secondRoot = "second";

    public AppSettings(String folder) {
        try {
            this.name = folder;
            this.prefix = FileUtils.combine(AppContext4.getInstance().getDataFolder(), folder);
            this.path = prefix + ".results";
            this.store.load(path);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // a reader of the listing's lines with the format and options stored for it
    public ColumnReader getReader(String key) {
        return new ColumnReader(getFormat(key), getOptions(key));
    }
}

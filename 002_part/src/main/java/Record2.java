/**
 * A new entry of the data folder (MainMenu2's "add"): its properties by key, its name under NAME.
 * AppContext4.add makes the entry's folder and writes the properties there.
 */
public class Record2 {

    public static final String NAME = "name";

    public final Options.Values properties = new Options.Values();
}

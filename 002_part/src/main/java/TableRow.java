import java.util.HashMap;

/** Header template of a shot description: the primary header and, per primary header, its secondary header. */
public class TableRow {

    private String primary = "";
    private final HashMap<String, String> secondaries = new HashMap<String, String>();

    public TableRow() {
    }

    // true when the other template names the same primary and secondary headers
    public boolean isSameAs(TableRow other) {
        return other != null && primary.equals(other.primary) && secondaries.equals(other.secondaries);
    }

    public TableRow copy() {
        TableRow copy = new TableRow();
        copy.primary = primary;
        copy.secondaries.putAll(secondaries);
        return copy;
    }

    public String primaryValue() {
        return primary;
    }

    // the secondary header that goes with this primary header ("" when there is none)
    public String secondaryValue(String primaryValue) {
        String secondary = secondaries.get(primaryValue);
        return secondary == null ? "" : secondary;
    }
}

/**
 * The type of a column or cell.
 */
public enum ColumnType {
    Int("int"), Double("double"), Float("float"), Short("short"), Text("text"), Bool("bool"), FloatIBM("floatibm");

    public final String Description;

    ColumnType(String description) {
        this.Description = description;
    }

    // the type whose Description is the given text (as written by Table.saveXml)
    public static ColumnType typeFromDescription(String description) {
        for (ColumnType type : values()) {
            if (type.Description.equalsIgnoreCase(description)) return type;
        }
        throw new IllegalArgumentException(description);
    }
}

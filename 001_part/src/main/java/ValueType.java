/**
 * The type of a column or cell.
 */
public enum ValueType {
    Int("int"), Double("double"), Float("float"), Short("short"), Text("text"), Bool("bool");

    public final String Description;

    ValueType(String description) {
        this.Description = description;
    }

    // the type whose Description is the given text (as written by Table.saveXml)
    public static ValueType typeFromDescription(String description) {
        for (ValueType type : values()) {
            if (type.Description.equalsIgnoreCase(description)) return type;
        }
        throw new IllegalArgumentException(description);
    }
}

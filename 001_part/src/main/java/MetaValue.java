/**
 * A value stored under a key in a table's metadata (Table.setMeta).
 */
public class MetaValue {
}

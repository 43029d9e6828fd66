/** Options of a trace-header field of a ColumnSchema. */
public enum ColumnFlags {
    None
}

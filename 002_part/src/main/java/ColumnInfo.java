/** Description of one header column of a Schema: its group, name, type and index. */
public class ColumnInfo {

    public String group;
    public String name;
    public ColumnType type;
    public int index;

    public ColumnInfo(String group, String name, ColumnType type, int index) {
        this.group = group;
        this.name = name;
        this.type = type;
        this.index = index;
    }
}

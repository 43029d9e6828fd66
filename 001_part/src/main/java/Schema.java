import java.util.ArrayList;
import java.util.HashMap;

/**
 * The header columns of a DataSet: each has a group, a name, a type and named int values
 * (metadata such as the index of a related column).
 */
public class Schema {

    private final ArrayList<String> groups = new ArrayList<String>();
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<ColumnType> types = new ArrayList<ColumnType>();
    private final HashMap<String, HashMap<String, Integer>> columnValues = new HashMap<String, HashMap<String, Integer>>();

    // the index of the column (group, name), added with this type when absent
    public int addColumn(String group, String name, ColumnType type) {
        int index = getColumnIndex(group, name);
        if (index >= 0) return index;
        groups.add(group);
        names.add(name);
        types.add(type);
        return names.size() - 1;
    }

    public boolean hasColumn(String group, String name) {
        return getColumnIndex(group, name) >= 0;
    }

    // the index of the column (group, name), or -1
    public int getColumnIndex(String group, String name) {
        for (int i = 0; i < names.size(); i++) {
            if (groups.get(i).equals(group) && names.get(i).equals(name)) return i;
        }
        return -1;
    }

    public ColumnType getColumnType(String group, String name) {
        int index = getColumnIndex(group, name);
        return index < 0 ? null : types.get(index);
    }

    public int getColumnCount() {
        return names.size();
    }

    // the group, name, type and index of the column at this index
    public ColumnInfo getColumn(int index) {
        return new ColumnInfo(groups.get(index), names.get(index), types.get(index), index);
    }

    // named int values kept for a column (by its name)
    public void putIntValue(String column, String key, int value) {
        HashMap<String, Integer> values = columnValues.get(column);
        if (values == null) {
            values = new HashMap<String, Integer>();
            columnValues.put(column, values);
        }
        values.put(key, value);
    }

    public boolean hasValue(String column, String key) {
        HashMap<String, Integer> values = columnValues.get(column);
        return values != null && values.containsKey(key);
    }

    public int getIntValue(String column, String key) {
        return columnValues.get(column).get(key);
    }

    // adds every column of this schema, with its named int values, to the target schema
    public void copyTo(Schema target) {
        for (int i = 0; i < names.size(); i++) {
            target.addColumn(groups.get(i), names.get(i), types.get(i));
        }
        for (String column : columnValues.keySet()) {
            for (String key : columnValues.get(column).keySet()) {
                target.putIntValue(column, key, columnValues.get(column).get(key));
            }
        }
    }
}

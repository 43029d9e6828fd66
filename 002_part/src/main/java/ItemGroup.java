import java.util.ArrayList;
import java.util.HashMap;

/** The records of a DataSet grouped by the value of one header column: one ListItem per value, in the order the values first occur. */
public class ItemGroup {

    /** The name of the column the records are grouped by. */
    public String name = "";

    /** The groups (ListItem). */
    public ArrayList<ListItem> items = new ArrayList<ListItem>();

    protected DataSet source;

    public void setSource(DataSet source) {
        this.source = source;
    }

    /** Groups the source's records by the value of the header column (group, column); the items' sets share the source's records and columns. */
    public void group(String group, String column) throws Exception {
        items.clear();
        name = column;
        int index = source.getSchema().getColumnIndex(group, column);
        HashMap<String, ListItem> byKey = new HashMap<String, ListItem>();
        for (int row = 0; row < source.getRecordCount(); row++) {
            DrawState record = source.getRecord(row);
            String key = record.getValues().getString(index);
            ListItem item = byKey.get(key);
            if (item == null) {
                DataSet set = new DataSet();
                source.getSchema().copyTo(set.getSchema());
                item = new ListItem(key, set);
                byKey.put(key, item);
                items.add(item);
            }
            item.dataSet.addRecord(record);
        }
    }

    /** The text the list shows for the item: its key. */
    public String getItemText(int index) {
        return items.get(index).key;
    }
}

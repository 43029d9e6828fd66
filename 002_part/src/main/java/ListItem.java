/** One item of an ItemGroup: the records of the group's source that share one key value. */
public class ListItem {

    /** The key value (as text) the records share. */
    public String key;

    /** The records with that key; they are the source's records themselves, not copies. */
    public DataSet dataSet;

    public ListItem(String key, DataSet dataSet) {
        this.key = key;
        this.dataSet = dataSet;
    }
}

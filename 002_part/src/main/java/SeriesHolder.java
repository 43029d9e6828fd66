/** One data set of a DataExporter: the records read from the file (data) and the same records after processing (result). */
public class SeriesHolder {

    public final DataExporter owner;
    public DataSet data = new DataSet();
    public DataSet result = new DataSet();

    public SeriesHolder(DataExporter owner) {
        this.owner = owner;
    }
}

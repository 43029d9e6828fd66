/** Keeps account of what an image export drew (ImageExportPanel): how many gathers and traces, and the last gather. */
public class Recorder {

    public int gathers = 0;
    public int traces = 0;
    public DataSet last;

    public void record(DataSet data) {
        gathers++;
        traces += data.getRecordCount();
        last = data;
    }
}

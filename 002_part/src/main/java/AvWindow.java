import java.util.ArrayList;

/**
 * A window of gathers (DataSets) for an analysis to work on: each one added joins the window, or replaces what
 * it held.
 */
public class AvWindow {

    protected final ArrayList<DataSet> gathers = new ArrayList<DataSet>();

    public void add(DataSet gather, boolean replace) {
        if (replace) gathers.clear();
        gathers.add(gather);
    }

    public ArrayList<DataSet> getGathers() {
        return gathers;
    }
}

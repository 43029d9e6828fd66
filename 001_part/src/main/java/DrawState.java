import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * One trace (row) of a DataSet: its header values, one cell per schema column, and its samples.
 */
public class DrawState {

    private final Record values = new LineDocument();
    private final DataArray reading = new DataArray();
    // correction terms added to the trace one after another (Adjuster)
    private final DataArray series = new DataArray();
    // further sample vectors by name (e.g. labels drawn beside the trace)
    private final HashMap<String, DataArray> arrays = new HashMap<String, DataArray>();

    // where and how WiggleRenderer last placed the trace
    public final Display display = new Display();

    // the trace's bytes as read from its file, kept on request (Transect)
    public ByteBuffer rawBytes = null;

    // false once a filter leaves the trace out (FilterPanel); only such traces are drawn
    public boolean visible = true;
    public boolean deleted = false;
    public boolean hidden = false;
    public boolean disabled = false;

    // work flags of the processing modules
    public boolean active = false;
    public boolean aboveLevel = false;
    public boolean tracked = false;

    // correction terms kept by Adjuster for the traces between and beyond the ones it computed
    public float freeValue = 0f;
    public float baseValue = 0f;
    public float ratio = 0f;
    public float offsetSum = 0f;

    // time down to which the area under the traces is filled (WiggleRenderer)
    public float fillLevel = 0f;

    /**
     * Screen placement of one trace, computed by WiggleRenderer at each paint.
     */
    public static class Display {
        public boolean included = true;
        public boolean visible = false;
        public boolean inRange = false;
        public boolean nonZero = false;
        public boolean colorByHeader = true;
        public boolean useCustomColor = false;
        public Color customColor = null;
        public double position = 0.0;
        public int pixelX = 0;
        public float scale = 1f;
        public double startY = 0.0;
        public double rowStep = 1.0;
        public double sampleStep = 1.0;
        public double sampleStart = 0.0;
    }

    public Record getValues() {
        return values;
    }

    public DataArray getReading() {
        return reading;
    }

    public DataArray getSeries() {
        return series;
    }

    // true when the trace holds samples
    public boolean hasData() {
        return reading.getLength() > 0;
    }

    public boolean isEnabled() {
        return !disabled;
    }

    public boolean isSelected() {
        return visible;
    }

    public boolean hasArray(String key) {
        return arrays.containsKey(key);
    }

    // the sample vector kept under this name, added empty when absent
    public DataArray getArray(String key) {
        DataArray array = arrays.get(key);
        if (array == null) {
            array = new DataArray();
            arrays.put(key, array);
        }
        return array;
    }
}

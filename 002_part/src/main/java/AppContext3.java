import java.util.ArrayList;
import java.util.List;

/**
 * The settings a trace-loading wizard's steps share: the files to load, their trace-header format, and the filter
 * settings (SettingsPanel). Also switches some callers read in branches that never run; they stay 0.
 */
public class AppContext3 {

    public static int debugLevel = 0;
    public static int stopFlag = 0;

    // the trace-header format the files are read with
    public ColumnSchema format = new ColumnSchema();
    // the files to load
    public List<String> filePaths = new ArrayList<String>();

    // filter settings, with SettingsPanel's defaults
    public String mode = "";
    public boolean toggleEnabled = false;
    public int count = 2;
    public boolean mainEnabled = false;
    public float frequency = 2000.0F;
    public float ratio = 4.0F;
    public boolean modulateEnabled = false;
    public float depth = 0.0F;
    public float limit = 20000.0F;
    public boolean secondaryEnabled = false;
    public float halfWidth = 100.0F;
    public float cutoff = 5000.0F;
    public boolean extraEnabled = false;
    public float span = 100.0F;
    public float percent = 10.0F;
}

/*
 * Run configuration defaults: Interactive mode, no input or output DataSet, not quiet, and an
 * empty property map.
 */
import java.util.HashMap;

public class RunSettings {
	public RunMode mode = RunMode.Interactive;
	public DataSet input = null;
	public DataSet output = null;
	public boolean quiet = false;
	public HashMap<String, Object> properties = new HashMap<>();
}

import java.util.HashMap;

public class RunSettings {
	public RunMode mode = RunMode.Interactive;
	public DataFrame input = null;
	public DataFrame output = null;
	public boolean quiet = false;
	public HashMap<String, Object> properties = new HashMap<>();
}

/*
 * One static map of named values, shared without any instance.
 */
import java.util.HashMap;

public class Session {
	public static final HashMap<String, Object> properties = new HashMap<>();
}

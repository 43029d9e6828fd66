import java.util.ArrayList;

/**
 * The program's logging facility: every caught exception goes here.
 * It prints the exception with its stack trace and hands it to the registered ErrorListeners.
 */
public class ErrorLogger {

	// switches some callers flip in branches that never run
	public static boolean flag = false;
	public static boolean toggled = false;
	public static boolean verbose = false;

	private static final ErrorLogger instance = new ErrorLogger();
	private final ArrayList<ErrorListener> listeners = new ArrayList<ErrorListener>();

	public static ErrorLogger getInstance() {
		return instance;
	}

	public static void log(Throwable error) {
		if (error == null) return;
		System.err.println("ERROR: " + error);
		error.printStackTrace();
		if (error instanceof Exception) {
			for (ErrorListener listener : instance.listeners) {
				listener.logException((Exception) error);
			}
		}
	}

	public void addListener(ErrorListener listener) {
		listeners.add(listener);
	}

	// also writes the errors to this file
	public void setOutput(String path) {
		addListener(new FileErrorLogger(path));
	}
}

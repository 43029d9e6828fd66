import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Key/value settings store that is saved to and loaded from a file
 * (java.util.Properties text format).
 */
public class Config2 {

	// loop switches read by some callers; they stay 0
	public static int passCount = 0;
	public static int breakLoops = 0;

	protected Properties values = new Properties();

	public Config2() {
	}

	public void setInt(String key, int value) {
		values.setProperty(key, Integer.toString(value));
	}

	public void setDouble(String key, double value) {
		values.setProperty(key, Double.toString(value));
	}

	/** Returns the stored int, or the default when the key is absent or not an int. */
	public int getInt(String key, int defaultValue) {
		String text = values.getProperty(key);
		if (text == null) return defaultValue;
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			ErrorLogger.log(e);
			return defaultValue;
		}
	}

	/** Returns the stored double, or the default when the key is absent or not a number. */
	public double getDouble(String key, double defaultValue) {
		String text = values.getProperty(key);
		if (text == null) return defaultValue;
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			ErrorLogger.log(e);
			return defaultValue;
		}
	}

	public void save(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			values.store(out, null);
		}
	}

	/** Replaces the current settings with those read from the file. */
	public void load(String path) throws Exception {
		Properties loaded = new Properties();
		try (FileInputStream in = new FileInputStream(path)) {
			loaded.load(in);
		}
		values = loaded;
	}
}

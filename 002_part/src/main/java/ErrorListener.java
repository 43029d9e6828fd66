/**
 * Receives each exception that ErrorLogger logs.
 */
public interface ErrorListener {
	void logException(Exception e);
}

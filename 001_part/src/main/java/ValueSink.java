/**
 * Receiver for one numeric value or one text value per call.
 */
public interface ValueSink {
	void putNumber(double value);
	void putText(String text);
}

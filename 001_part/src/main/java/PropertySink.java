/**
 * Callback that receives one named value per call.
 */
public interface PropertySink {
	void put(String name, Object value);
}

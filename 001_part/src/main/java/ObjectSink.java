/**
 * Callback that receives one object per call.
 */
public interface ObjectSink {
	void accept(Object value);
}

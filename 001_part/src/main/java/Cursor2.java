/**
 * Contract for a source that writes up to a limit into a DataSet and reports its size, ratio,
 * count and readiness.
 */
public interface Cursor2 {
	void write(DataSet out, int limit) throws Exception;
	int size();
	float ratio();
	int count();
	boolean isReady();
}

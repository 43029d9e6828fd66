public interface Cursor2 {
	void write(DataFrame out, int limit) throws Exception;
	int size();
	float ratio();
	int count();
	boolean isReady();
}

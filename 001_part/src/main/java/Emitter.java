/**
 * Output target that takes records, spans, ranges and values keyed by string, with options, a
 * name, a flush step and a Store result.
 */
public interface Emitter {
	void setOption(String key, boolean flag);
	String getName();
	void emitRecord(DataSet source, String key, int start, int end, String value, int count, int arity) throws Exception;
	void emitSpan(DataSet source, String key, int start, int end) throws Exception;
	void emitRange(String key, int start, int end) throws Exception;
	void flush();
	void emitValue(String value, int arity) throws Exception;
	Store getResult();
}

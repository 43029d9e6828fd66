/**
 * Contract for collecting DrawState inputs, filling float arrays or evaluating single indices, and
 * reporting min and max bounds.
 */
public interface Interpolator {
	void add(DrawState state);
	void fill(float[] dst, float duration, float startScale);
	float evaluate(float idx) throws Exception;
	void fillRange(float[] dst, float startIndex, float duration);
	float getMin();
	float getMax();
	void copyFrom(Interpolator other) throws Exception;
}

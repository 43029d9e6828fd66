/**
 * Keeps one bin's running per-sample sum, the number of traces added and their summed weight.
 * accumulate adds a trace, reset zeroes all three, and copyFrom overwrites them from another
 * accumulator that must be at least as long.
 */
public class StackAccumulator
{
	public int count; 
	public float weightSum; 
	public float[] values;
	final SegyExporter owner;
	
	// constructor
	public StackAccumulator(SegyExporter owner, int sampleCount) {
		this.owner = owner;
		this.count = 0;
		this.weightSum = 0;
		this.values = new float[sampleCount];
		this.reset();
	}
	public void accumulate(float[] data, float weight)
	{
		int i = 0;
		while(i < values.length) {
			values[i] += data[i];
			i++;
		}
		count++;
		weightSum += weight;
	}
	public void copyFrom(StackAccumulator copyFrom) {
		int i = 0;
		while(i < values.length) {
			values[i] = copyFrom.values[i];
			i++;
		}
		count = copyFrom.count;
		weightSum = copyFrom.weightSum;
	}
    public void reset() {
		int i = 0;
		while(i < values.length) 
			values[i++] = 0;
		count = 0;
		weightSum = 0;
	}
}

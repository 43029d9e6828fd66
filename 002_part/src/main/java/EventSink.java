/**
 * Callback that receives one sample from a RangeScrollBar: its index, value and weight.
 */
public interface EventSink{
	public void onPoint(RangeScrollBar owner,int sampleIndex
		,double value
		,double weight);
}

public interface EventSink{
	public void onPoint(SampleSource owner,int sampleIndex
		,double value
		,double weight);
}

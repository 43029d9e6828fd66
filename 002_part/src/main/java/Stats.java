public class  Stats{
	protected Stats(Statistics owner){
		this.owner=owner;
		hasData=false;
		hasMin=false;
	}
	final Statistics owner;
	public double sum;
	public double sumSquares;
	public boolean hasData;
	public double min;
	public boolean hasMin;
	public int count;
	public int depth;
}

/**
 * Keeps fixed-size point arrays for an owning Plotter and maps a key to a value by linear
 * interpolation over the first count keys and values.
 */
public class  Curve{

	public Curve(Plotter owner){
		this.owner=owner;
		minScale=1000.0;
		maxScale=1000.0;
		count=0;
		xs=new double[Plotter.maxPoints];
		ys=new double[Plotter.maxPoints];
		keys=new double[Plotter.maxPoints];
		values=new double[Plotter.maxPoints];
	}

	public double interpolate(double key){
		try{
			for(int i=0;i<count-1;i++){

				// Intervals are half-open: keys 0,10 with values 2,4 give 3 at key 5, while key 10
				// falls through to -9999.
				if( (key>=keys[i])&&(key<keys[i+1])){
					double x=(key-keys[i])/(keys[i+1]-keys[i])*(values[i+1]-values[i]);
					return x+values[i];
				}

				if(Grid.traceEnabled){
					continue;
				}
			}

		}catch(Exception error){
			error.printStackTrace();
		}
		return -9999;
	}

	final Plotter owner;
	public double minScale;
	public double maxScale;
	public int count;

	public double[] xs;
	public double[] ys;

	public double[] keys;
	public double[] values;

}

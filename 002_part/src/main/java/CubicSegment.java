//arbitrary cubic function
//f(x) = a+bx+cx²+dx³
public class CubicSegment {
	//config
	public CubicSegment(Spline owner) { this.owner = owner; }
	final Spline owner;
	
	//settings
	public double min, max;
	public double zoom;
	public double shift;
	
	//output
	public double constantTerm;
	public double linearTerm;
	public double quadraticTerm;
	public double cubicTerm;

			
	//is x value in allowed range
	public boolean isInRange(double x) { return x>= min && x <= max; }
			
	public double evaluate(double x) {
		return constantTerm + linearTerm*x + quadraticTerm*x*x + cubicTerm*x*x*x;
	
	}
			
	
	
}

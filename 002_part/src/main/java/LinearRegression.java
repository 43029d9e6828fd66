/**
 * Fits a least-squares line y = slope*x + intercept from running sums that accumulate updates, and
 * projects points onto that line. The line is computed only when fit is called. accumulate and fit
 * both clear valid, and only a successful fit sets it again. reset clears the sums but leaves
 * slope and intercept as they were.
 */
public class LinearRegression{
	public double sumX = 0;
	public double sumY = 0;
	public double sumXX = 0;
	public double sumXY =0;
	public int count =0;
	
	public double slope =0;
	public double intercept =0;
	public double projectedY;
	public double projectedX;
	public double projectedDistance;
	protected boolean valid = false;
	
	
	public boolean isValid(){ return valid;}
	public void reset(){ this.valid =false; this.sumX = 0; this.sumY= 0; this.sumXX =0; this.sumXY=0; this.count=0;}
	
	public void project(double x,double y){
		try{
			double offset = y - (this.slope*x + this.intercept);
			double dx = x + this.slope*y - this.slope*this.intercept;
			// This is the foot of the perpendicular from (x, y) to the line. With slope 1,
			// intercept 0 and the point (2, 0), projectedX = 2/2 = 1 and projectedY = 1.
			this.projectedX=(x + this.slope*y - this.slope*this.intercept)/(1+this.slope*this.slope);
			this.projectedY=this.slope*projectedX + this.intercept;
			this.projectedDistance=projectedX*Math.sqrt(1+this.slope*this.slope);
		}catch(Exception err){
			ErrorLogger.log(err);
		}
	}
	
	public void accumulate(double x,double y){
		this.valid =false;
		this.sumX = this.sumX + x;
		this.sumY= this.sumY +y;
		this.sumXX = sumXX + x*x;
		this.sumXY=sumXY+x*y;
		this.count=count+1;
	}
	public boolean fit(){
		try{
			this.valid =false;
			// Fewer than two points cannot define a line. slope and intercept keep their previous
			// values.
			if(this.count<2){
				return false;
			}
			double num = (this.count*this.sumXY -this.sumX*this.sumY);
			double den = (this.count*this.sumXX -this.sumX*this.sumX);
			// den is n·Σx² − (Σx)², which is zero when every x is equal. For x values 3 and 3,
			// 2·18 − 36 = 0, so the fit is refused.
			if(Math.abs(den)<1E-20){
				return false;
			}
			this.slope = num/den;
			// The intercept equals the mean of y minus the slope times the mean of x.
			this.intercept = (this.sumY - this.slope*sumX)/this.count;
			this.valid=true;
			return true;
		}catch(Exception err){ErrorLogger.log(err);}
		return false;
	}
	
}

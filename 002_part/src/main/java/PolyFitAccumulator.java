/**
 * Fits y = a + bx + cx² by least squares from running sums. addSample accumulates power sums of x
 * and products with y. solve builds the 3×3 normal equations, hands them to MatrixSolver and
 * stores the coefficients that evaluate uses. addSample, reset and the start of solve all clear
 * solved; a solve that completes sets it.
 */
public class PolyFitAccumulator {
	//queried output
	public double intercept, linearCoef, quadCoef;
	public boolean solved = false;
	
	//input sums
	public double sumX = 0;
	public double sumX2 = 0;
	public double sumX3 = 0;
	public double sumX4 = 0;
	public double sumY = 0;
	public double sumXY = 0;
	public double sumX2Y = 0;
	/**
	 * Sample count; it becomes the top-left entry of the normal matrix.
	 */
	public int count = 0; //how many samples added
	
	
	
	//self test with known coefficients
	public static void selfTest() {
		try {
		    final double interceptTarget = 0.5;
		    final double xScaleTarget = -3.0;  //slope
		    final double xScaleTarget2 = 5.0;  //quadratic coefficient
		    PolyFitAccumulator adder;
		        
	        //setup
	        adder = new PolyFitAccumulator();
	        
	        // Uses 100 random x values in [-20, 20) on an exact quadratic, so the printed
	        // differences from 0.5, -3 and 5 should be near zero.
	        for (int i = 0; i < 100; i++) {
	            double xRand = -20 + (40 * Math.random());
	            double yPerfect = interceptTarget + xScaleTarget*xRand + xScaleTarget2*xRand*xRand;
	            adder.addSample(xRand, yPerfect);
	        }
	
	        //get results
	        adder.solve();
	        
	        //compute difference	
	        double interceptDelta = adder.intercept - interceptTarget;
	        double xScaleDelta = adder.linearCoef - xScaleTarget;
	        double xScaleDelta2 = adder.quadCoef - xScaleTarget2;
	        System.out.println(interceptDelta + " " + xScaleDelta + " " + xScaleDelta2);
	        
	        adder.solved = true;
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	
	
	
	
//Access
//------------------------------------------------------------------------
	//evaluate polynominal for given x position
	public double evaluate(double x){ 
		return intercept + linearCoef*x + quadCoef*x*x;
	}

	
	
	
//Manipulation
//----------------------------------------------------------------------
	//add single sample
	public void addSample(double x, double y) {
		solved = false;
		count++;

		
		//lin
		sumX += x;
		// Sums up to x⁴ are kept because the quadratic normal matrix needs them.
		sumX2 += x*x;
		
		//quad
		sumX3 += x*x*x;
		sumX4 += x*x*x*x;
		
		sumY += y;
		sumXY += x*y;
		// The right-hand sums Σy, Σxy and Σx²y pair with the rows for a, b and c.
		sumX2Y += x*x*y;
	}

	
	//reset to state virgin
	public void reset() {
		solved = false;
		
		//lin
		sumX = 0;
		sumX2 = 0;
		
		//qauad
		sumX3 = 0;
		sumX4 = 0;
		
		sumY = 0;
		sumXY = 0;
		sumX2Y = 0;
		
		count = 0;
	}
	
	
	//compute solution from samples, available through fields after solving
	public void solve() {
		try {
			// Zeroed first, so if the solver throws, the coefficients read as 0 and solved stays
			// false.
			solved = false;
			intercept = 0;
			linearCoef = 0;
			quadCoef = 0;
			
			//2D
			Matrix2 mat = new Matrix2(3, 3);
			// Entry [i][j] is Σx^(i+j), for example [1][2] = Σx³.
			mat.values[0][0] = count;
			mat.values[0][1] = sumX;
			mat.values[0][2] = sumX2;
			
			mat.values[1][0] = sumX;
			mat.values[1][1] = sumX2;
			mat.values[1][2] = sumX3;
			
			mat.values[2][0] = sumX2;
			mat.values[2][1] = sumX3;
			mat.values[2][2] = sumX4;
			
			
			//RHS
			Matrix2 offsetMat = new Matrix2(3, 1);
			// Row i holds Σx^i·y, matching matrix row i.
			offsetMat.values[0][0] = sumY;
			offsetMat.values[1][0] = sumXY;
			offsetMat.values[2][0] = sumX2Y;
			
			
			//get solution
			Matrix2 res = MatrixSolver.solve(mat, offsetMat);
			
			// The solution rows come in the order a, b, c, the same order as the matrix columns.
			intercept = res.values[0][0];
			linearCoef = res.values[1][0];
			quadCoef = res.values[2][0];
			solved = true;
			
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	
}

/**
 * Solves A x = b approximately with a capped number of conjugate-gradient steps, in double
 * precision through Matrix2 and in single precision through FloatMatrix. Both start from x = 0, so
 * the residual r and the first direction d equal b, and q holds A times d. Each step updates the
 * estimate, the residual and the direction, then copies them back for the next step; the float
 * version also prints the means of the estimate and the residual at each step. average gives the
 * arithmetic mean used for those figures.
 */
public class MatrixSolver
{
  public MatrixSolver() {}
  
  // Runs four iterations of a conjugate-gradient style update and returns the last estimate.
  public static Matrix2 solve(Matrix2 A, Matrix2 b)
  {
    boolean flag = Grid.flag;
    try
    {
      int rows = A.n;
      int cols = b.m;
      
      Matrix2 x = new Matrix2(rows, 1);
      Matrix2 next = new Matrix2(rows, 1);
      Matrix2 r = new Matrix2(rows, 1);
      Matrix2 d = new Matrix2(rows, 1);
      Matrix2 q = new Matrix2(rows, 1);
      Matrix2 w = new Matrix2(rows, 1);
      Matrix2 y = new Matrix2(1, rows);
      Matrix2 z = new Matrix2(cols, 1);
      Matrix2 s = new Matrix2(cols, 1);
      Matrix2 u = new Matrix2(rows, 1);
      
      for (int i = 0; i < rows; i++) {
        x.values[i][0] = 0.0D;
        if (flag) {
          break;
        }
      }
      // With x at zero, the residual b - A x is just b.
      r = Matrix2.copy(b);
      d = Matrix2.copy(r);
      
      q = A.multiply(d);
      
      double alpha = 0.0D;
      for (int k = 0; k < 4; k++)
      {
        if (r.normSquared() == 0.0D) break; // solved: the residual is gone
        z = d.transpose().multiply(q);
        // The step length is r·r divided by d·A d; in a 1 by 1 case, A = 2 and b = 4 give r = 4, q
        // = 8 and alpha = 16 / 32 = 0.5, so x becomes 2 and the next residual is 0, which ends the
        // loop at the following check.
        alpha = r.normSquared() / z.values[0][0];
        
        next = x.addScaled(d, alpha);
        average(next.transpose().values[0]);
        Matrix2 rNext = r.subtractScaled(q, alpha);
        average(rNext.transpose().values[0]);
        // The new direction adds the old one scaled by the ratio of the new to the old squared
        // residual norm, keeping the directions conjugate with respect to A as conjugate gradient
        // requires.
        Matrix2 dNext = rNext.addScaled(d, rNext.normSquared() / r.normSquared());
        
        Matrix2 qNext = A.multiply(dNext);
        

        x = Matrix2.copy(next);
        r = Matrix2.copy(rNext);
        d = Matrix2.copy(dNext);
        q = Matrix2.copy(qNext);
        if (flag) {
          break;
        }
      }
      // If the loop exits before its first step, this is the newly allocated next, not a computed
      // estimate.
      return next;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex); }
    return null;
  }
  
  public static FloatMatrix solveFloat(FloatMatrix A, FloatMatrix b)
  {
    boolean flag = Grid.flag;
    try
    {
      int rows = A.n;
      int cols = b.m;
      
      FloatMatrix x = new FloatMatrix(rows, 1);
      FloatMatrix next = new FloatMatrix(rows, 1);
      
      FloatMatrix r = FloatMatrix.copy(b);
      
      FloatMatrix d = FloatMatrix.copy(r);
      
      FloatMatrix q = A.multiply(d);
      
      float alpha = 0.0F;
      for (int k = 0; k < 4; k++)
      {
        if (r.normSquared() == 0.0F) break; // solved: the residual is gone
        FloatMatrix z = d.transpose().multiply(q);
        
        alpha = r.normSquared() / z.data[0][0];
        next = x.addScaled(d, alpha);
        float xMean = average(next.transpose().data[0]);
        FloatMatrix rNext = r.subtractScaled(q, alpha);
        double rMean = average(rNext.transpose().data[0]);
        
        // Prints a label with the step number, then the two means and their ratio; a zero estimate
        // mean yields an infinite or NaN ratio rather than an exception.
        System.out.println(THREE[1] + k + "");
        System.out.println(THREE[0] + xMean + THREE[2] + rMean + THREE[3] + rMean / xMean);
        FloatMatrix dNext = rNext.addScaled(d, rNext.normSquared() / r.normSquared());
        
        FloatMatrix qNext = A.multiply(dNext);
        

        x = FloatMatrix.copy(next);
        r = FloatMatrix.copy(rNext);
        d = FloatMatrix.copy(dNext);
        q = FloatMatrix.copy(qNext);
        if (flag) {
          break;
        }
      }
      return next;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex); }
    return null;
  }
  
  /**
   * An empty array gives 0 / 0, which is NaN in floating point rather than an error; -1 comes back
   * only when an exception is caught, such as for a null array.
   */
  public static double average(double[] A)
  {
    boolean flag = Grid.flag;
    try
    {
      int n = A.length;
      double total = 0.0D;
      for (int i = 0; i < n; i++) {
        total += A[i];
        if (flag) {
          break;
        }
      }
      return total / n;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex); }
    return -1.0D;
  }
  
  /**
   * Single-precision twin of the double version, with the same empty and error results.
   */
  public static float average(float[] A)
  {
    boolean flag = Grid.flag;
    try
    {
      int n = A.length;
      float total = 0.0F;
      for (int i = 0; i < n; i++) {
        total += A[i];
        if (flag) {
          break;
        }
      }
      return total / n;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex); }
    return -1.0F;
  }
  
  private static final String[] THREE;
  
  // Decodes the obfuscated message table with a repeating five-value XOR key.
  static {
    String[] encoded = { "", "", "", "" };
    THREE = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] c = encoded[n].toCharArray();
      int i = 0;
      if (c.length > 0)
      do {
        int key;
        switch (i % 5) {
        case 0:  key = 56;break;
        case 1:  key = 46;break;
        case 2:  key = 64;break;
        case 3:  key = 14;break;
        default:  key = 4;
        }
        c[i] = ((char)(c[i] ^ key));
        i++;
      } while (i < c.length);
      THREE[n] = new String(c).intern();
    }
  }
}

/**
 * Holds a tolerance, defaulting to 1e-40, and three weights starting at zero, all tied to the
 * ParameterOwner passed in.
 */
public class CoefficientSet {
   public double tolerance;
   public double weight1;
   public double weight2;
   public double weight3;
   final ParameterOwner owner;

   protected CoefficientSet(ParameterOwner owner) {
      this.owner = owner;
      this.tolerance = 1.0E-40D;
      this.weight1 = 0.0D;
      this.weight2 = 0.0D;
      this.weight3 = 0.0D;
   }
}

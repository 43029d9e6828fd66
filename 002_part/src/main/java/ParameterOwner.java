/** The owner a CoefficientSet (a tolerance and three weights) is made for. */
public interface ParameterOwner {
}

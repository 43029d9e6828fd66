/**
 * Callback applied to an AbstractWidget together with a source object.
 */
public interface Visitor {
	void visit(AbstractWidget target, Object source);
}

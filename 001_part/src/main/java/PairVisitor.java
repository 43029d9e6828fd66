/**
 * Callback that receives a left object and a right object together.
 */
public interface PairVisitor {
	void accept(Object left, Object right);
}

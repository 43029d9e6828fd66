/**
 * Callback that takes a Session plus two objects.
 */
public interface TripleConsumer {
	void consume(Session session, Object a, Object b);
}

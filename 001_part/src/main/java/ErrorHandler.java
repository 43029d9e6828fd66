/**
 * Single callback that is handed an exception to deal with.
 */
public interface ErrorHandler {
	void handle(Exception err);
}

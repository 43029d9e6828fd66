/**
 * Callback that receives one Notice per call to handle.
 */
public interface Handler2 	{ public void handle(Notice notice); }

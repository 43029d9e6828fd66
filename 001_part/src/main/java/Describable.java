/**
 * Anything that can return a text description of itself.
 */
public interface Describable {
	String describe();
}

/**
 * Text alignment of a Style.
 */
public enum Renderer {
	X
}

/**
 * Float x and y coordinates tied to the VertexHost given at construction.
 */
public class Vertex {
	final VertexHost owner;
	public float x;
	public float y;

	protected Vertex(VertexHost owner) { this.owner = owner; }

}

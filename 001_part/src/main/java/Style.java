/*
 * Text style defaults: empty text, red color, size 9, and Renderer.X alignment.
 */
import java.awt.Color;

public class Style {
	public String text = "";
	public Color color = Color.RED;
	public int size = 9;
	public Renderer align = Renderer.X;
}

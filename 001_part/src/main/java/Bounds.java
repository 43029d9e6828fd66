public class Bounds {
	public float threshold = -9999.0f;
	public int count = 0;
}

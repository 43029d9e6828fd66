/*
 * Holds Settings items and integer members under an id. The no-argument constructor uses id 0, and
 * reset does nothing.
 */
import java.util.ArrayList;

public class Group {

	public ArrayList<Settings> items = new ArrayList<>();

	public Group() {
		this(0);
	}

	public Group(int id) {
		this.id = id;
		this.members = new ArrayList<Integer>();
	}

	public int id;
	public ArrayList<Integer> members;
	public int count = 0;

	public void reset() { }
}

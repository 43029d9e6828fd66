import java.util.ArrayList;

public class Group {

	public ArrayList<Settings> items = new ArrayList<>();

	public void reset() { }
}

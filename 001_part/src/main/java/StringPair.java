/*
 * Two strings set by the constructor, plus a tag list that starts empty.
 */
import java.util.ArrayList;

public class StringPair {

	public String first = "";
	public String second = "";
	public ArrayList<String> tags = new ArrayList<>();

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}
}

/**
 * Text and offset within a DataSet for a ResultList, where offset starts at -999 and source at
 * null.
 */
public class Token {

	final ResultList owner;
	public DataSet source;
	public String text;
	public int offset;

	public Token(ResultList owner) {
		this.owner = owner;
		source = null;
		text = "";
		offset = -999;
	}

}

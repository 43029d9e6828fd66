public class Token {

	final ResultList owner;
	public DataFrame source;
	public String text;
	public int offset;

	public Token(ResultList owner) {
		this.owner = owner;
		source = null;
		text = "";
		offset = -999;
	}

}

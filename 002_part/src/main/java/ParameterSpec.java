/**
 * Holds the settings of one parameter (name, caption, decimals, data and default type, and several
 * state switches) as public fields that callers read and change directly. The constructor sets
 * every field to a fixed default and takes the name and caption from a static string table that is
 * built once when the class loads.
 */
public class ParameterSpec {
	
	//data fields
	public String name;
	public String caption;
	public int decimals;
	public ColumnType dataType;
	public boolean required;
	public boolean hidden;
	public boolean readOnly;
	public boolean editable;
	public int order;
	
	public ColumnType defaultType;
	public boolean changed;
	public boolean enabled;
	
	// static (non-instance) fields
	public static int counter = 0;
	
	// constructor
	public ParameterSpec() {
		// Reads the shared counter once; the constructor itself never changes it.
		int count = counter;
		
		// initialization
		this.name = strings[0];
		this.caption = strings[1];
		this.decimals = 73;
		this.dataType = ColumnType.Int;
		this.required = false;
		this.hidden = false;
		this.readOnly = false;
		this.editable = false;
		this.defaultType = ColumnType.Int;
		this.changed = false;
		this.enabled = false;
		
		// A non-zero counter makes each new instance invert the shared AppContext4.flag, so the
		// flag's value depends on how many instances were built.
		if (count != 0)
			AppContext4.flag = !AppContext4.flag;
		
	} // constructor (public)
	
	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		String text = "";
		char[] chars = text.toCharArray();
		int length = chars.length;
		// Each character is XORed with one of five keys, picked by its index modulo 5, so the key
		// pattern repeats every five characters.
		for (int i = 0, end = length; i < end; i++) {
			chars[i] ^= (i%5>0 ? i%5>1 ? i%5>2 ? i%5>3 ? '\r' : '|' : 'P' : 'U' : 'P');
		}
		decoded[0] = new String(chars).intern();
		
		text = "";
		chars = text.toCharArray();
		length = chars.length;
		for (int i = 0, end = length; i < end; i++) {
			chars[i] ^= (i%5>0 ? i%5>1 ? i%5>2 ? i%5>3 ? '\r' : '|' : 'P' : 'U' : 'P');
		}
		decoded[1] = new String(chars).intern();
		// Assigned only after both entries are filled, so any constructor call sees the finished
		// table.
		strings = decoded;
	}

}

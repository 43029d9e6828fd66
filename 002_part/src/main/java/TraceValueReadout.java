/**
 * Formats a readout of the row under the cursor, taken from the primary or secondary table of the
 * ConfigLoader. The constructor looks up the amount and count column indices once, and -1 marks a
 * missing column, for which the accessors return 0. On each call, toString reads the cursor
 * position, picks the table by its secondary flag, and joins fixed labels, the amount with two
 * decimals, and the count.
 */
public class TraceValueReadout {
	
	ConfigLoader config;
	Table primaryTable;
	Table secondaryTable;
	String columnKey;
	/**
	 * The four indices stay -1 when either table is null, since the constructor returns before any
	 * lookup, or when a lookup throws.
	 */
	int secondaryAmountColumn=-1;
	int primaryAmountColumn=-1;
	int secondaryCountColumn=-1;
	int primaryCountColumn=-1;
	
	public TraceValueReadout(ConfigLoader arg) {
		try{
			this.config=arg;
			this.primaryTable=this.config.getPrimaryTable();
			this.secondaryTable=this.config.getSecondaryTable();
			this.columnKey=strings[0];
			
			if(this.secondaryTable==null)
				return;
			if(this.primaryTable==null)
				return;
			if(this.secondaryTable.hasColumn(this.columnKey))
				this.secondaryAmountColumn=this.secondaryTable.indexOfColumn(this.columnKey);
			if(this.primaryTable.hasColumn(this.columnKey))
				this.primaryAmountColumn=this.primaryTable.indexOfColumn(this.columnKey);
			if(this.secondaryTable.hasColumn(strings[2]))
				this.secondaryCountColumn=this.secondaryTable.indexOfColumn(strings[2]);
			if(this.primaryTable.hasColumn(strings[1]))
				this.primaryCountColumn=this.primaryTable.indexOfColumn(strings[1]);
		} catch(Exception ex) {ErrorLogger.log(ex);}
	}
	
	@Override
	public String toString() {
		try{
			CursorPosition cp = this.config.getCursorPosition();
			if(cp.secondary) {
				int rowCount = this.config.getSecondaryCount();
				// A negative index, or one at or past the secondary row count from the config,
				// yields the text at index 6.
				if(cp.index>=0 && cp.index < rowCount) {
					double value = this.secondaryAmount(cp.index);
					int count = this.secondaryCount(cp.index);
					// Example: an amount of 3.14159 and a count of 7 give the label, "3.14", a
					// space, and "7".
					return strings[7] + String.format(strings[9], value) + strings[8] + Integer.toString(count);
				}
				return strings[6];
			}
			int rowCount = this.config.getPrimaryCount();
			if(cp.index>=0 && cp.index<rowCount) {
				double value = this.primaryAmount(cp.index);
				int count = this.primaryCount(cp.index);
				return strings[5] + String.format(strings[9], value) + strings[4] + Integer.toString(count);
			}
			return strings[6];
		} catch(Exception ex) { ErrorLogger.log(ex);}
		// Reached when the config or its cursor position fails, for example when a constructor
		// call with a null config left config null.
		return strings[3];
	}
	
	/**
	 * Each accessor reads its table only when the column was found, and passes the row index on
	 * unchecked.
	 */
	public int secondaryCount(int idx) throws Exception{
		if(this.secondaryCountColumn>=0)
			return this.secondaryTable.getInt(idx, this.secondaryCountColumn);
		return 0;
	}
	
	public double secondaryAmount(int idx) throws Exception{
		if(this.secondaryAmountColumn>=0)
			return this.secondaryTable.getDouble(idx, this.secondaryAmountColumn);
		return 0;
	}
	
	public int primaryCount(int idx) throws Exception{
		if(this.primaryCountColumn>=0)
			return this.primaryTable.getInt(idx, this.primaryCountColumn);
		return 0;
	}
	
	public double primaryAmount(int idx) throws Exception{
		if(this.primaryAmountColumn>=0)
			return this.primaryTable.getDouble(idx, this.primaryAmountColumn);
		return 0;
	}
	
	private static final String[] strings;
	
	static {
		String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for(int i=0; i<encoded.length; ++i)
			strings[i] = decode(encoded[i]);
		// the amount and count columns, the number format and the separators (their encoded text was lost)
		strings[0] = ConfigLoader.ELEVATION_COLUMN;
		strings[1] = "id";
		strings[2] = "id";
		strings[9] = "%.2f";
		strings[4] = " ";
		strings[8] = " ";
	}
	
	// XORs every character with a key that repeats every five positions
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i=0; i<chars.length; ++i) {
			int key;
			switch(i%5) {
			case 0: key=19; break;
			case 1: key=34; break;
			case 2: key=73; break;
			case 3: key=69; break;
			default: key=126; break;
			}
			chars[i] = (char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

}

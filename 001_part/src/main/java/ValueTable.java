/*
 * Maps a triple of ints (tag, value, extra) to an int key, keeping rows in four IntColumn objects
 * and indexing them in a MultiKeyMap. add appends a row and indexes it, lookup queries the index,
 * and fillAdjustments runs lookup for each record of a DataSet and writes the result back into two
 * columns. save writes a version header, the row count, the two enable flags and the four columns.
 * load reads the same layout and then rebuilds the index row by row, so the index itself is not
 * stored in the file.
 */
import java.io.RandomAccessFile;

public class ValueTable
{
	protected IntColumn keyColumn; // key
	protected IntColumn valueColumn; // value
	protected IntColumn extraColumn; // extra
	protected IntColumn tagColumn; // tag
	protected int rowCount = 0;

	/**
	 * When one of these flags is false, that part of the triple is replaced by -9999 in both add
	 * and lookup. Each flag must hold the same value at add time and at lookup time, or the stored
	 * keys and the queried keys will not match.
	 */
	public boolean firstEnabled = true;
	public boolean thirdEnabled = true;

	protected MultiKeyMap<Integer> index = new MultiKeyMap<Integer>();

	// encrypted strings.
	private static final String[] strings;
	static
	{
		strings = new String[] {
			"rw", decode(""), "adjustment", "tag", "extra",
			"value", decode(""), decode(""), decode(""), decode("")
		};
	}

	// each character is xor-ed with a key that repeats every five characters.
	private static String decode(String cipherText)
	{
		char[] chars = cipherText.toCharArray();
		for(int i = 0; i < chars.length; ++i)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 94; break;
				case 1: key = 113; break;
				case 2: key = 47; break;
				case 3: key = 81; break;
				default: key = 84; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Each column is created with a fixed name taken from the string table.
	 */
	public ValueTable()
	{
		super();
		try
		{
			keyColumn = new IntColumn(strings[6]);
			valueColumn = new IntColumn(strings[7]);
			extraColumn = new IntColumn(strings[9]);
			tagColumn = new IntColumn(strings[8]);
		} catch (Exception e) { ErrorLogger.log(e); }
	}

	public void fillAdjustments(DataSet input, String weightColumnName)
	{
		boolean abort = TableFlags.abort;
		try
		{
			// addColumn returns the column index that setInt uses below. Both new columns get the
			// weight column name plus the same suffix as their second argument.
			int adjustmentColumn = input.getSchema().addColumn(strings[2], weightColumnName + strings[6], ColumnType.Int);
			int weightColumn = input.getSchema().addColumn(weightColumnName, weightColumnName + strings[6], ColumnType.Int);
			
			// -9999 marks a part with no configured source column. It is passed to lookup as is
			// and matches only rows stored with -9999 in that position.
			int inputIndex0 = -9999;
			if(input.getSchema().hasValue(weightColumnName, strings[5]))
			{
				inputIndex0 = input.getSchema().getIntValue(weightColumnName, strings[5]);
			}
			int inputIndex1 = -9999;
			if(input.getSchema().hasValue(weightColumnName, strings[3]))
			{
				inputIndex1 = input.getSchema().getIntValue(weightColumnName, strings[3]);
			}
			int inputIndex2 = -9999;
			if(input.getSchema().hasValue(weightColumnName, strings[4]))
			{
				inputIndex2 = input.getSchema().getIntValue(weightColumnName, strings[4]);
			}
			for(int rowIndex = 0; rowIndex < input.getRecordCount(); ++rowIndex)
			{
				Record inputRecord = input.getRecord(rowIndex).getValues();
				int inputInt0 = -9999;
				if(inputIndex0 >= 0)
				{
					inputInt0 = inputRecord.getInt(inputIndex0);
				}
				int inputInt1 = -9999;
				if(inputIndex1 >= 0)
				{
					inputInt1 = inputRecord.getInt(inputIndex1);
				}
				int inputInt2 = -9999;
				if(inputIndex2 >= 0)
				{
					inputInt2 = inputRecord.getInt(inputIndex2);
				}
				// The arguments follow lookup's (tag, value, extra) order, so the index read under
				// the "tag" entry goes first even though it was found second.
				int adjustment = lookup(inputInt1, inputInt0, inputInt2);
				
				// The same adjustment goes into both columns. An exception from lookup ends the
				// loop and is logged, which leaves the later records unchanged.
				inputRecord.setInt(adjustmentColumn, adjustment);
				inputRecord.setInt(weightColumn, adjustment);
				if(abort) break;
			}
		} catch (Exception e) { ErrorLogger.log(e); }
	}

	public int getRowCount() { return rowCount; }

	public void load(String fileName)
	{
		boolean abort = TableFlags.abort;
		try
		{
			// Fields are read in the order save writes them: version, rowCount, the two flags,
			// then the key, value, extra and tag columns.
			RandomAccessFile in = new RandomAccessFile(fileName, "r");
			int formatVersion = in.readInt();
			try
			{
				if(formatVersion == 1000)
				{
					this.rowCount = in.readInt();
					this.firstEnabled = in.readBoolean();
					this.thirdEnabled = in.readBoolean();
					this.keyColumn.readFrom(in);
					this.valueColumn.readFrom(in);
					this.extraColumn.readFrom(in);
					this.tagColumn.readFrom(in);
				}
			} catch (Exception e) { throw e; }
			
			in.close();
			
			// The index is rebuilt from the columns. Each row's key becomes the mapped value, and
			// its value, extra and tag entries form the three-part key, matching the put in add.
			int row = 0;
			while(row < this.rowCount) {
				int key = this.keyColumn.get(row);
				int value = this.valueColumn.get(row);
				int extra = this.extraColumn.get(row);
				int tag = this.tagColumn.get(row);
				this.index.put(new Integer(key), value, extra, tag);
				++row;
				if(abort) break;
			}
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	public void save(String fileName) throws Exception
	{
		try
		{
			RandomAccessFile out = new RandomAccessFile(fileName, strings[0]);
			int formatVersion = 1000;
			try
			{
				out.writeInt(formatVersion);
				if(formatVersion == 1000)
				{
					out.writeInt(this.rowCount);
					out.writeBoolean(this.firstEnabled);
					out.writeBoolean(this.thirdEnabled);
					this.keyColumn.writeTo(out);
					this.valueColumn.writeTo(out);
					this.extraColumn.writeTo(out);
					this.tagColumn.writeTo(out);
				}
			} catch (Exception e) { throw e; }
			out.close();
		} catch (Exception e) { ErrorLogger.log(e); throw e; }
	}

	/**
	 * Example: with firstEnabled false, add(7, 3, 4, 5) stores (-9999, 4, 5) mapped to 7.
	 * lookup(99, 4, 5) also turns 99 into -9999 and returns 7.
	 */
	public int lookup(int inputTag, int inputValue, int inputExtra) throws Exception
	{
		try
		{
			if(!firstEnabled) inputTag = -9999;
			if(!thirdEnabled) inputExtra = -9999;
			return index.get(inputTag, inputValue, inputExtra);
		} catch (Exception e) { ErrorLogger.log(e); throw e; }
	}

	public void add(int systemKey, int inputTag, int inputValue, int inputExtra) throws Exception
	{
		boolean abort = TableFlags.abort;
		try
		{
			if(!firstEnabled) inputTag = -9999;
			if(!thirdEnabled) inputExtra = -9999;

			try
			{
				// A triple that is already present is rejected before anything is written, so each
				// triple maps to a single key.
				if(index.containsKey(inputTag, inputValue, inputExtra))
				{
					throw new Exception(strings[1]);
				}
			} catch (Exception e) { throw e; }
			// rowCount is the next free row. The column names differ from what they hold:
			// valueColumn gets the tag, extraColumn the value and tagColumn the extra, which is
			// the layout load reads back.
			keyColumn.set(rowCount, systemKey);
			
			valueColumn.set(rowCount, inputTag);
			extraColumn.set(rowCount, inputValue);
			tagColumn.set(rowCount, inputExtra);
			++rowCount;
			index.put(new Integer(systemKey), inputTag, inputValue, inputExtra);
		} catch (Exception e) { ErrorLogger.log(e); throw e; }
		if(abort) ErrorLogger.toggled = !ErrorLogger.toggled;
	}
}

/**
 * Writes incoming rows to an output table, one output row per unique id.
 * Ids are read from an id column, or assigned per pair of constraint values.
 */
public class RowWriter
{
	public Table table;  //output table
	public int rowLimit = 1000;
	public int keyColumn;
	public int valueColumn;
	
	protected CellCache<Integer> writtenRows = new CellCache();  //unique id => output table row
	protected IndexCache cache = new IndexCache(1);
	protected IndexMap valueMap = new IndexMap();
	protected boolean readOnly;
	
	public RowWriter(Table output, boolean readOnly)
	{
		try
		{
			this.readOnly = readOnly;
			table = output;
			//create columns for key and value
			keyColumn = table.addColumn(strings[1], ColumnType.Int);
			valueColumn = table.addColumn(strings[0], ColumnType.Int);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void writeBatch(DataSet data)
	{
		int con1 = -9999;
		int con2 = -9999;
		int countColumn = -9999;
		try
		{
			Schema reference = data.getSchema();
			
			if(!readOnly)
			{
				//constraint columns whose value pairs define the unique ids
				con1 = reference.getColumnIndex(strings[0], strings[3]);
				con2 = reference.getColumnIndex(strings[0], strings[4]);
			}
			
			if(readOnly && reference.hasColumn(strings[0], strings[0]) == false) return;
			
			reference.getColumnIndex(strings[6], strings[2]);
			reference.getColumnIndex(strings[6], strings[5]);

			if(data.getSchema().hasColumn(strings[6], strings[7])) countColumn = data.getSchema().getColumnIndex(strings[6], strings[7]);

			int key = reference.addColumn(strings[0], strings[0], ColumnType.Int);
			int index = reference.addColumn(strings[0], strings[1], ColumnType.Int);
			int valueID = reference.addColumn(strings[6], strings[1], ColumnType.Int);
			
			//collect the source columns to copy on to the output table
			if(sourceColumns.length < reference.getColumnCount()) {sourceColumns = new int[reference.getColumnCount() + 10];sourceIndices = new int[reference.getColumnCount() + 10];this.sourceTypes = new ColumnType[reference.getColumnCount() + 10];}
			int columns = 0;
			for(int t = 0; t < reference.getColumnCount(); t++)
			{
				ColumnInfo info = reference.getColumn(t);
				if(info.group.equalsIgnoreCase(strings[0]))
				{
					sourceIndices[columns] = info.index;
					this.sourceTypes[columns] = info.type;
					sourceColumns[columns] = this.table.addColumn(info.name, info.type);
					columns++;
				}
			}
			
			for(int t2 = 0; t2 < data.getRecordCount(); t2++) 
			{
				Record p = data.getRecord(t2).getValues();

				int uniqueID = -9999;
				if(readOnly)
				{
					uniqueID = p.getInt(key);
				}
				else
				{
					//the constraint values of the input row select the unique id
					int c1 = p.getInt(con1);
					int c2 = p.getInt(con2);
					
					if(this.idByPair.contains(c1, c2))
					{
						uniqueID = this.idByPair.get(c1, c2);
					}
					else //new pair
					{
						uniqueID = this.nextID;
						this.idByPair.put(new Integer(uniqueID), c1, c2);
						this.nextID++;
					}
					p.setInt(key, uniqueID);
				}
				
				int count = 1;
				if(countColumn >= 0) count = p.getInt(countColumn); //check if we need to write the point
				
				int rowToUpdate = -9999;
				if(this.forceWrite || count == 1)
				{
					if(!this.writtenRows.contains(uniqueID))
					{
						//not written yet, add a new output row
						int row = this.table.addRow();
						rowToUpdate = row;
						for(int i = 0; i < columns; i++)
						{
							if(p.isMissing(sourceIndices[i])) continue;  //a cell not written yet (e.g. the row column) stays empty
							if(this.sourceTypes[i] == ColumnType.Int || this.sourceTypes[i] == ColumnType.Short)
							{
								int val = p.getInt(sourceIndices[i]);
								table.setInt(row, sourceColumns[i], val);
							}
							else
							{
								double val = p.getDouble(sourceIndices[i]);
								table.setDouble(row, sourceColumns[i], val);
							}
						}
					
						table.setInt(row, keyColumn, rowToUpdate);
						table.setInt(row, valueColumn, uniqueID);
					
						this.writtenRows.put(new Integer(row), uniqueID);
						this.rowLimit++;
					}
					else //already written, read its key back from the output row
					{
						int idx = writtenRows.get(uniqueID);
						rowToUpdate = table.getInt(idx, this.keyColumn);
						p.setInt(valueID, rowToUpdate);
					}
				}
				p.setInt(valueID, rowToUpdate);
				p.setInt(index, rowToUpdate);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected int nextID = 1;  //next unique id
	protected int[] sourceColumns = new int[60];
	protected int[] sourceIndices = new int[60];
	protected ColumnType[] sourceTypes = new ColumnType[60];
	protected CellCache<Integer> idByPair = new CellCache();  //pair of constraint values => unique id
	
	public boolean forceWrite = false;
	
	private static final String[] strings;
	//decodes the string table
	static {
		String[] all = new String[8];
		String[] target = all;
		int slot = 0;
		String text = "";
		int step = -1;
		decrypt: while(true)
		{
			int current = step;
			char[] chars = text.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int decoded;
			if(length == 1) decoded = 0; else decoded = 1;
			while(true)
			{
				if(decoded == 0)
				{
					char[] work = buffer;
					int at = pos;
					while(true)
					{
						char ch = work[at];
						int key;
						switch(pos % 5)
						{
							case 0: key = 103; break;
							case 1: key = 36; break;
							case 2: key = 126; break;
							case 3: key = 122; break;
							default: key = 70; break;
						}
						work[at] = (char)(ch ^ key);
						pos++;
						if(end != 0) break;
						work = buffer;
						at = end;
					}
					decoded = 1;
					continue;
				}
				if(end <= pos)
				{
					String value = new String(buffer).intern();
					switch(current)
					{
						case 0:
							target[slot] = value; target = all; slot = 2; text = ""; step = 1;
							continue decrypt;
						case 1:
							target[slot] = value; target = all; slot = 3; text = ""; step = 2;
							continue decrypt;
						case 2:
							target[slot] = value; target = all; slot = 4; text = ""; step = 3;
							continue decrypt;
						case 3:
							target[slot] = value; target = all; slot = 5; text = ""; step = 4;
							continue decrypt;
						case 4:
							target[slot] = value; target = all; slot = 6; text = ""; step = 5;
							continue decrypt;
						case 5:
							target[slot] = value; target = all; slot = 7; text = ""; step = 6;
							continue decrypt;
						case 6:
							target[slot] = value;
							strings = all;
							break decrypt;
						default:
							target[slot] = value; target = all; slot = 1; text = ""; step = 0;
							continue decrypt;
					}
				}
				decoded = 0;
			}
		}
		// the columns must not be blank: the bin group and its id column (the output's value column), the row column
		// (the output's key column), the pair of columns whose values choose the bin, the trace group and its count column
		strings[0] = "bin"; strings[1] = "row"; strings[3] = "inline"; strings[4] = "crossline";
		strings[6] = AppContext4.TRACES; strings[7] = "count";
	}
}

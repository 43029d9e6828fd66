/**
 * Reads a grid layout from header columns of a DataSet's first record into public ints. These are
 * counts and scale, offsets and extent, layer count and margins, plus per-level row and column
 * sizes and offsets. Each value goes through readIntOrDefault, so an absent column shows as -9999.
 * The per-level arrays are sized against the layer count that AppContext4 reports at load time,
 * and level i reads the zone and layer column names for i. load logs its exceptions instead of
 * throwing, so fields read before a failure keep their new values.
 */
public class SettingsLoader
{
	public int rowCount;
	public int colCount;
	public int tileCount;
	public int pageCount;
	public int scale;
	
	public int offsetX;
	public int offsetY;
	public int extent;
	
	public int marginX;
	public int marginY;
	public int layerCount;
	
	public int lastIndex;
	public int[] rowSizes;
	public int[] colSizes;
	public int[] rowOffsets;
	public int[] colOffsets;	
	
	/**
	 * Ten slots per level array until load needs more.
	 */
	public SettingsLoader()
	{
		this.rowSizes = new int[10];
		this.colSizes = new int[10];
		this.rowOffsets = new int[10];
		this.colOffsets = new int[10];
		
	}
	
	public void load(DataSet ds)
		throws Exception
	{
		try
		{
			// lastIndex is reset here and never read from the data.
			this.lastIndex = -9999;
			
			DataSet row = ds;
			
			this.layerCount = this.readIntOrDefault(row, 
													SettingsLoader.strings[1], 
													SettingsLoader.strings[9]);
		
			
			// The names x, y and z are read under the size group here and again under the offset
			// group below, giving separate values.
			this.rowCount = this.readIntOrDefault(row, 
												SettingsLoader.strings[7],
												SettingsLoader.strings[2]);
			
			this.colCount = this.readIntOrDefault(row, 
													SettingsLoader.strings[7],
													SettingsLoader.strings[5]);
			this.tileCount = this.readIntOrDefault(row, 
													SettingsLoader.strings[7], 
													SettingsLoader.strings[10]);
			
			this.pageCount = this.readIntOrDefault(row, 
													SettingsLoader.strings[7], 
													SettingsLoader.strings[6]);
			
			this.scale = this.readIntOrDefault(row, 
												SettingsLoader.strings[7], 
												SettingsLoader.strings[0]);
			
			
			this.offsetX = this.readIntOrDefault(row, 
												SettingsLoader.strings[4], 
												SettingsLoader.strings[2]);
			this.offsetY = this.readIntOrDefault(row, 
												SettingsLoader.strings[4], 
												SettingsLoader.strings[5]);
			this.extent = this.readIntOrDefault(row, 
												SettingsLoader.strings[4], 
												SettingsLoader.strings[10]);
			
			this.marginX = this.readIntOrDefault(row, 
												SettingsLoader.strings[1],
												SettingsLoader.strings[3]);
			
			this.marginY = this.readIntOrDefault(row, 
												SettingsLoader.strings[1],
												SettingsLoader.strings[8]);
			
			AppContext4.getInstance();
			int minZoom = AppContext4.getInstance()
					.getLayerCount();	
			// room for every level: levels 0..minZoom are filled
			if (minZoom >= this.colSizes.length) { this.rowSizes = new int[minZoom + 1]; this.colSizes = new int[minZoom + 1]; this.rowOffsets = new int[minZoom + 1]; this.colOffsets = new int[minZoom + 1]; }
			
			
			// reset the per-level sizes and offsets
			for (int i = 0; i < this.colSizes.length; i++)
			{
				this.rowSizes[i] = -9999;
				this.colSizes[i] = -9999;
				
				this.rowOffsets[i] = -9999;
				this.colOffsets[i] = -9999;
			}
			

			
			// Index 0 keeps -9999 because the loop starts at 1, and with a layer count below 10
			// the entries above it also keep -9999. Sizes come from the size group and offsets
			// from the offset group, with zone names for rows and layer names for columns.
			for (int i = 1; i <= minZoom; i++)
			{
				this.rowSizes[i] = this.readIntOrDefault(row, 
													SettingsLoader.strings[7],
													ColumnNames.zoneName(i) );
				
				this.colSizes[i] = this.readIntOrDefault(row, 
													SettingsLoader.strings[7],
													  ColumnNames.layerName(i));
				
				
				this.rowOffsets[i] = this.readIntOrDefault(row, 
												SettingsLoader.strings[4],
												  ColumnNames.zoneName(i));
				
				this.colOffsets[i] = this.readIntOrDefault(row, 
												SettingsLoader.strings[4],
													ColumnNames.layerName(i));
			}	
			
								
		}
		 catch (Exception ex)
         { 
             ErrorLogger.log(ex);

         }
		
	}
	
		
	// the value of the header column (table, column) in the data's first trace; -9999 when the data has no such column
	public int readIntOrDefault(DataSet row, String table, String column)
	{
		// A missing column gives -9999, but any exception is logged and gives 0, so 0 can mean
		// either a stored zero or a failure.
		try
		{
			if (row.getSchema().hasColumn(table, column) == false)
			{
				return -9999;
			}
			
			return row.getRecord(0).getValues().getInt(row.getSchema().getColumnIndex(table, column));
		}
		 catch (Exception ex)
         { 
             ErrorLogger.log(ex); 

         }
		
		return 0;
		
	}
	
	private static final String[] strings;
	static
	{
		// XOR-encoded literals, decoded once when the class is loaded
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		int[] key = { 86, 127, 8, 67, 40 };
		String[] tmpStrings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				chars[j] = (char) (chars[j] ^ key[j % 5]);
			}
			tmpStrings[i] = new String(chars).intern();
		}
		strings = tmpStrings;
		// the header groups and names the layout is read from (their encoded text was lost): group "layout" holds the
		// layer count and margins, group "size" the counts and scale, group "offset" the offsets and extent
		strings[1] = "layout";
		strings[7] = "size";
		strings[4] = "offset";
		strings[9] = "layers";
		strings[2] = "x";
		strings[5] = "y";
		strings[10] = "z";
		strings[6] = "pages";
		strings[0] = "scale";
		strings[3] = "marginX";
		strings[8] = "marginY";
	}


}

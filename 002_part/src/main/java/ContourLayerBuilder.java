/**
 * Builds a layered table from five grids created with the same x and y spacing. For every grid
 * cell it computes a column of level values hanging below a base surface, writes one record per
 * cell and writes one data set per grid row. execute first scans the grids for a value range, and
 * that range fixes how many levels each record holds. It then declares the output columns, creates
 * the file and fills it row by row. The grids, the level buffers and the range fields are instance
 * state set during execute, and any exception ends the run with the task marked failed.
 */
public class ContourLayerBuilder extends Task
{

	/**
	 * Every createGrid call gets this step and stepX, so all five grids are built on the same
	 * spacing.
	 */
	protected double stepY = 100d;
	protected double stepX = 100d;
	protected int levelCount=100;
	/**
	 * Depth between consecutive levels: it divides the value range to give levelCount and divides
	 * rangeSize to give stepCount.
	 */
	protected float levelInterval = 10;
	/**
	 * Stored, as a float, at every level at or above the cell's gridOne value.
	 */
	protected double fillValue = 10000d;
	/**
	 * The running extremes start at the opposite limits so the first cell replaces them. execute
	 * never resets them, so a second run on the same object keeps the earlier extremes.
	 */
	protected double minValue = Double.MAX_VALUE;
	protected double maxValue = -Double.MAX_VALUE;
	/**
	 * Divided by levelInterval in execute: with the defaults, 200 / 10 gives a stepCount of 20,
	 * and a value below 1 clears hasRange.
	 */
	protected double rangeSize = 200d;
	
	
	protected boolean hasRange = true;
	protected int stepCount = 1;
	/**
	 * Per-cell scratch filled level by level and then copied into levelsCopy, the array handed to
	 * each record; execute sizes both to levelCount.
	 */
	protected float[] levelBuffer;
	protected float[] levelsCopy;
	
	/**
	 * Level i of a cell sits at that cell's base value minus i times levelInterval.
	 */
	protected Grid baseGrid;
	protected float[][] baseValues;
	
	protected Grid gridOne;
	protected float[][] gridOneValues;
	
	protected Grid gridTwo;
	protected float[][] gridTwoValues;
	
	protected Grid gridThree;
	protected float[][] gridThreeValues;
	
	
	protected Grid gridFour;
	protected float[][] gridFourValues;
	
	
	
	
	/**
	 * Sets only the task options; the grids and buffers stay null until execute runs.
	 */
	public ContourLayerBuilder()
	{
		enabled = true;
		title = ContourLayerBuilder.strings[11];	
		cancellable = false;
		bufferSize = 512;
	}

	/**
	 * Nothing to set up, because execute builds everything it uses on each call.
	 */
	@Override
	protected void prepare()
	{

	}

	
	@Override
	public boolean execute(ProgressListener listener)
	{
		try
		{

			AppContext4 appContext = AppContext4.getInstance();
			appContext
				.getLayerCount();	
			
			// The loops below use gridTwo's row and column counts to index all five value arrays.
			// A smaller grid throws an index exception, which the outer catch turns into a failed
			// run.
			baseGrid = ChartUtils.createGrid(this.stepX, this.stepY, ContourLayerBuilder.strings[8], false);
			baseValues = baseGrid.getValues();
			
			gridOne = ChartUtils.createGrid(this.stepX, this.stepY, ColumnNames.surfaceName(0), false);
			gridOneValues = gridOne.getValues();
						
			gridTwo = ChartUtils.createGrid(this.stepX, this.stepY, ColumnNames.surfaceName(1), false);
			gridTwoValues = gridTwo.getValues();
			
			gridThree = ChartUtils.createGrid(this.stepX, this.stepY, ColumnNames.layerName(0), false);
			gridThreeValues = gridThree.getValues();
			
			
			gridFour = ChartUtils.createGrid(this.stepX, this.stepY, ColumnNames.layerName(1), false);
			gridFourValues = gridFour.getValues();
		
			
			
			// The minimum is taken over gridTwo's values and the maximum over the base grid's
			// values.
			for (int row = 0; row < gridTwo.getRowCount(); row++)
			{		
				for (int col = 0; col < gridTwo.getColumnCount(); col++)
				{
									
					float currValue = gridTwoValues[row][col];
					float theBaseValue = baseValues[row][col];
							
				
					this.minValue = Math.min(this.minValue, currValue);
					this.maxValue = Math.max(this.maxValue, theBaseValue);
					
				}
			}

			try
			{
				// Example: a base maximum of 1500, a gridTwo minimum of 1000 and an interval of 10
				// give 5 + 50 = 55 levels. The cast truncates, so a range of 505 also gives 55,
				// and the 5 extra levels run past the minimum.
				this.levelCount = 5 + (int) ((this.maxValue - this.minValue) / this.levelInterval);
								
				this.stepCount = (int) (rangeSize / this.levelInterval);
				this.stepCount = Math.max(1, this.stepCount);
						
				if (this.rangeSize < (double)1)
				{
					this.hasRange = false;
				}
			} 
			catch (Exception ex)
			{
				throw ex;
			}
			
			// If the grids had no cells, the extremes are still at their limits, the count comes
			// out negative, and this allocation throws, which the outer catch reports as a
			// failure.
			this.levelBuffer = new float[this.levelCount];
			this.levelsCopy = new float[this.levelCount];
			
			
			// The writer gets the same interval and level count that are used to fill every
			// record's samples.
			TableWriter2 tableWriter = new TableWriter2();
			tableWriter.fileName = appContext.getDataFolder() + "" + ContourLayerBuilder.strings[7];
			tableWriter.interval = this.levelInterval;
			tableWriter.levelCount = this.levelCount;
			
			tableWriter.schema = new ColumnSchema();
			
			// Eight Int columns, all in group strings[5]. Each row's data set declares the same
			// group and names below, although there the base column (strings[0]) comes last.
			tableWriter.schema.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[10], ColumnType.Int,
							ColumnType.Int, 200,
							ColumnFlags.None, 1);
			
			tableWriter.schema.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[3], ColumnType.Int,
							ColumnType.Int, 204,
							ColumnFlags.None, 1);
			
			
			tableWriter.schema.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[4], ColumnType.Int,
							ColumnType.Int, 208,
							ColumnFlags.None, 1); 
			
			tableWriter.schema.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[9], ColumnType.Int,
							ColumnType.Int, 212,
							ColumnFlags.None, 1); 
			
			tableWriter.schema.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[0], ColumnType.Int,
							ColumnType.Int, 228,
							ColumnFlags.None, 1); 
			
			
			tableWriter.schema.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[1], ColumnType.Int,
							ColumnType.Int, 216,
							ColumnFlags.None, 1); 
			
			tableWriter.schema.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[2], ColumnType.Int,
							ColumnType.Int, 220,
							ColumnFlags.None, 1); 
			
					
			tableWriter.schema.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[6], ColumnType.Int,
							ColumnType.Int, 224,
							ColumnFlags.None, 1); 					
					
			// The schema is complete before create(), and the file exists before the first row is
			// written.
			tableWriter.create();

			for (int row = 0; row < gridTwo.getRowCount(); row++)
			{
				// use 1 ds per row
				DataSet ds = new DataSet();
				// A new data set per row limits each write to one grid row; the ordinals returned
				// here index the record values set below.
				int xCoordOrdinal = ds.getSchema()
					.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[10],
							ColumnType.Int);
				int yCoordOrdinal = ds.getSchema()
					.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[3],
							ColumnType.Int);
				int rowOrdinal = ds.getSchema()
					.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[4],
							ColumnType.Int);	
				
				int colOrdinal = ds.getSchema()
					.addColumn(ContourLayerBuilder.strings[5],
							ContourLayerBuilder.strings[9],
							ColumnType.Int);
				
				
				
				int porOneOrdinal = ds.getSchema()
						.addColumn(ContourLayerBuilder.strings[5],
								ContourLayerBuilder.strings[1],
								ColumnType.Int);
				
				int porTwoOrdinal = ds.getSchema()
						.addColumn(ContourLayerBuilder.strings[5],
								ContourLayerBuilder.strings[2],
								ColumnType.Int);
				
				int porThreeOrdinal = ds.getSchema()
						.addColumn(ContourLayerBuilder.strings[5],
								ContourLayerBuilder.strings[6],
								ColumnType.Int);
				
				int baseOrdinal = ds.getSchema()
						.addColumn(ContourLayerBuilder.strings[5],
								ContourLayerBuilder.strings[0],
								ColumnType.Int);

				for (int col = 0; col < gridTwo.getColumnCount(); col++)
				{
					// Coordinates come from gridTwo's geometry; the other grids are read only by
					// index.
					double xCoord = gridTwo
						.getX(row, col);
					double yCoord = gridTwo
						.getY(row, col);
				
					
					double val = gridTwoValues[row][col];
					double valThree = gridThreeValues[row][col];
					double valFour = gridFourValues[row][col];
					
					double valOne = gridOneValues[row][col];
					double theBaseValue = baseValues[row][col];
					
					// set the levels from the grid
					for (int i = 0; i < this.levelCount; i++)
					{						
						try
						{
							// Each level gets fillValue at or above gridOne and valThree below it,
							// and valFour overrides either once the level drops below gridTwo.
							// Example: base 1000, interval 10, gridOne 980, gridTwo 950: i = 0
							// (1000) is fill, i = 3 (970) is valThree and i = 6 (940) is valFour.
							double currLevelValue = theBaseValue
								- (i * this.levelInterval);
						
							if (currLevelValue >= valOne)
							{
								levelBuffer[i] = (float)this.fillValue;
							}
							
							else
							{
								levelBuffer[i] = (float)valThree;
							}
							
							
							if (currLevelValue < val)
							{
								levelBuffer[i] = (float)valFour;
							}
						} 
						catch (Exception ex)
						{
							throw ex;
						}
					}					

					// copy the levels into the output buffer
					for (int i = 0; i < this.levelCount; i++)
					{
						// levelsCopy is the single array passed to every record of the run,
						// refilled for each cell.
						levelsCopy[i] = levelBuffer[i];
					}
					
					DrawState newRecord = ds.newRecord();
					
					
					
		
					newRecord.getValues().setDouble(porOneOrdinal, valOne);
					newRecord.getValues().setDouble(porTwoOrdinal, val);
					newRecord.getValues().setDouble(porThreeOrdinal, valThree);
					
					newRecord.getValues().setInt(rowOrdinal, row);
					newRecord.getValues().setInt(colOrdinal, col);
					newRecord.getValues().setDouble(xCoordOrdinal, xCoord);
					newRecord.getValues().setDouble(yCoordOrdinal, yCoord);
					
					newRecord.getValues().setDouble(baseOrdinal, theBaseValue);
					// Each record's samples take levelCount values from levelsCopy, the full
					// column computed above.
					newRecord.getReading().setSamples(this.levelsCopy, this.levelCount);
				}

				// One write per grid row, after every cell in that row has a record.
				tableWriter.write(ds, false);
			}
		} 
		catch (Exception ex)
		{
			// Any failure, including the ones rethrown above, is logged and recorded on the task,
			// and execute returns false instead of throwing.
			ErrorLogger.log(ex);
			this.errorMessage = ex.getMessage();
			this.failed = true;
			return false;
		}
		return true;
	}
	
	private static final String[] strings;
	static
	{
		// XOR-encoded literals, decoded once when the class is loaded
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		int[] key = { 85, 74, 117, 20, 32 };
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
		// plain values for the base grid's column, the file name and the header columns (their encoded text was lost)
		tmpStrings[8] = "elevation";
		tmpStrings[7] = "layers.sgy";
		tmpStrings[10] = "x";
		tmpStrings[3] = "y";
		tmpStrings[4] = "row";
		tmpStrings[9] = "col";
		tmpStrings[0] = "base";
		tmpStrings[1] = "surface0";
		tmpStrings[2] = "surface1";
		tmpStrings[6] = "layer0";
		strings = tmpStrings;
	}

}

/*
	Grids values derived from the event velocities and writes the gridded
	value at every record and event position into an output column
*/
public class GridCorrection extends BaseIndicator {

	/**
	 * Index of the velocity column read in processTick, or -999 when the input has no column with
	 * the given name.
	 */
	protected int columnIndex;  
	protected String outputName; 
	protected Grid grid;
	protected double maxOffset;

	public GridCorrection(DataTable input, String inputName, String outputName, double maxOffset, double maxDistance, Grid grid) throws Exception 
	{
		try
		{
			// The column is looked up once here. A missing column leaves the negative sentinel, so
			// processTick returns straight away and adds nothing. The grid is prepared before any
			// point is added to it.
			if(input.hasColumn(inputName))
				columnIndex = input.getColumnIndex(inputName);
			else columnIndex = -999;		
			
			this.outputName = outputName;
			this.grid = grid;
			this.grid.prepare();
			this.maxOffset = maxOffset;
		}
		catch(Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	@Override
	public void finish() throws Exception 
	{
		try
		{
			// create gridded shifts
			grid.setState(3);
		
			// Each pass adds the output column first and uses the index it returns. It then writes
			// the grid value sampled at every row's x and y position, widening the float result
			// back to double.
			int out_col = table.addColumn(outputName, ColumnType.Double);
			int i = 0;
			while(i < table.getRowCount()) 
			{
			    double tx = table.getDouble(i, xColumn);
			    double ty = table.getDouble(i, yColumn);
			    float grid_value = grid.valueAt(tx, ty);
			    table.setDouble(i, out_col, (double)grid_value);
			    i++;
			}
			
			// configure the table writer:
			this.owner.columnChanged(table, outputName);

			// create gridded shift for events too
			out_col = this.secondaryTable.addColumn(outputName, ColumnType.Double);
			i = 0;
			while(i < this.secondaryTable.getRowCount()) 
			{
			    double grid_value_x = this.secondaryTable.getDouble(i, otherX);
			    double grid_value_y = this.secondaryTable.getDouble(i, otherY);
			    float grid_value = grid.valueAt(grid_value_x, grid_value_y);
			    this.secondaryTable.setDouble(i, out_col, (double)(grid_value));
			    i++;
			}
			// Each table is reported to the owner after its column is filled, and refresh runs
			// once, after both tables are done.
			this.owner.columnChanged(this.secondaryTable, outputName);
			this.owner.refresh();
		}
		catch(Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

    @Override
    public void processTick() throws Exception  
    {
    	try
    	{
    		if(columnIndex < 0) 
    			return;
    		
           float velocity_ms = source.valueAt(tickIndex, columnIndex); 
           
           try
           {
	           // Ticks with a velocity below 7, or with a value above maxOffset, add no point to
	           // the grid.
	           if(velocity_ms < 7) return;
	           if(value > maxOffset) return;
           }
		   catch(Exception ex) {
			   throw ex;
		   }

           // The point value is 1000 times value over velocity. For example, a value of 300 and a
           // velocity of 1500 give 200, which is added at the current position with weight 1.
           float sampling_ms = 1000.0F * (float)(value / velocity_ms);
           grid.addPoint(posX, posY, sampling_ms, 1.0F);  
    	}
    	catch(Exception ex) {
    		ErrorLogger.log(ex);
    		throw ex;
    	}
    }
}

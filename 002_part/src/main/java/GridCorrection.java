/*
	Grids values derived from the event velocities and writes the gridded
	value at every record and event position into an output column
*/
public class GridCorrection extends BaseIndicator {

	protected int columnIndex;  
	protected String outputName; 
	protected Grid grid;
	protected double maxOffset;

	public GridCorrection(DataTable input, String inputName, String outputName, double maxOffset, double maxDistance, Grid grid) throws Exception 
	{
		try
		{
			if(input.a(inputName))
				columnIndex = input.b(inputName);
			else columnIndex = -999;		
			
			this.outputName = outputName;
			this.grid = grid;
			this.grid.b_3();
			this.maxOffset = maxOffset;
		}
		catch(Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	@Override
	public void c() throws Exception 
	{
		try
		{
			// create gridded shifts
			grid.f(3);
		
			int out_col = table.a(outputName, ColumnType.Double);
			int i = 0;
			while(i < table.i()) 
			{
			    double tx = table.f(i, q);
			    double ty = table.f(i, r);
			    float grid_value = grid.a(tx, ty);
			    table.a(i, out_col, (double)grid_value);
			    i++;
			}
			
			// configure the table writer:
			this.a.nb().a(table, outputName);

			// create gridded shift for events too
			out_col = this.e.a(outputName, ColumnType.Double);
			i = 0;
			while(i < this.e.i()) 
			{
			    double grid_value_x = this.e.f(i, v);
			    double grid_value_y = this.e.f(i, w);
			    float grid_value = grid.a(grid_value_x, grid_value_y);
			    this.e.a(i, out_col, (double)(grid_value));
			    i++;
			}
			this.a.nb().a(this.e, outputName);
			this.a.ub();
		}
		catch(Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

    @Override
    public void b() throws Exception  
    {
    	try
    	{
    		if(columnIndex < 0) 
    			return;
    		
           float velocity_ms = EventType2.a(j, columnIndex); 
           
           try
           {
	           if(velocity_ms < 7) return;
	           if(db > maxOffset) return;
           }
		   catch(Exception ex) {
			   throw ex;
		   }

           float sampling_ms = 1000.0F * (float)(db / velocity_ms);
           grid.a(bb, cb, sampling_ms, 1.0F);  
    	}
    	catch(Exception ex) {
    		ErrorLogger.log(ex);
    		throw ex;
    	}
    }
}

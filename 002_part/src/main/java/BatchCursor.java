/*
 * Reads the source in batches and holds the input and output data sets
 */
public class BatchCursor
{
    /**
     * The batch object is reused: advance clears and refills it, so anything taken from getBatch
     * is valid only until the next advance or reset.
     */
    DataSet batch = new DataSet();
	
	protected TableWriter source;
	protected int position = 0;
	
	protected Table outputTable;
	protected IndexMap outputMap;
	protected Table inputTable;
	protected IndexMap inputMap;

    public Table getOutputTable()
    {
        return outputTable;
    }

    public IndexMap getOutputMap()
    {
        return outputMap;
    }

    public Table getInputTable()
    {
        return inputTable;
    }

    public IndexMap getInputMap()
    {
        return inputMap;
    }

    
	public BatchCursor(TableWriter source)
	{
		this.source = source;
	}

	/**
	 * Rewinds to the first row and picks up the current tables and maps from AppContext4, so it
	 * must run before the first advance.
	 */
	public void reset() throws Exception
	{
		try
		{
			batch = new DataSet();
			inputTable = AppContext4.getInstance().getInputTable();
			inputMap = AppContext4.getInstance().getInputMap();

			outputTable = AppContext4.getInstance().getOutputTable();
			outputMap = AppContext4.getInstance().getOutputMap();

			position = 0;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	public double progress()
	{
		// The 1 added to the size avoids division by zero on an empty source. With position 50 and
		// size 99 the result is 50.0.
		return (100.0*position)/(1L + source.size());
	}
	
	public boolean advance(boolean trackInput, boolean trackOutput) throws Exception
	{
		try
		{
			// Returns false once every row has been consumed.
			if(position >= source.size()) return false;

			// read asks for up to nbatch rows from position, and position then advances by the
			// number actually read, so a short final batch still ends the loop.
			int nbatch = source.getBatchSize();
			
			batch.clear(false);
			//fill batch with current sources
			source.read(batch, position, nbatch);

			AppContext4.getInstance().process(batch, trackInput, trackOutput);
			
			//move past the rows just read
			position += batch.getRecordCount();

			return true;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	public DataSet getBatch()
	{
		return batch;
	}
}

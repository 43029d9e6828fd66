/**
 * Interpolates a value for every row of the data tables using the associated interpolator object.
 */
public class GridIndicator extends BaseIndicator
{
    /**
     * Column index of the range column in the table given to the constructor, or -999 when that
     * table lacks it; processTick does nothing while this is negative.
     */
    protected int index;
    protected String columnName;
    protected Grid interpolator;
    protected double limit;

    /**
     * Prepares the interpolator before storing the limit; any exception is logged and rethrown, so
     * construction fails.
     */
    public GridIndicator(DataTable table, String range, String columnName, double limit, double alpha, Grid interpolator) throws Exception
    {
        try
        {
            index = table.hasColumn(range) ? table.getColumnIndex(range) : -999;
            this.columnName = columnName;
            this.interpolator = interpolator;
            this.interpolator.prepare();
    
            this.limit = limit;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public Grid getInterpolator()
    {
        return interpolator;
    }

    @Override
    public void finish() throws Exception
    {
        try
        {
            // Passes state 3 to the interpolator once processing finishes.
            interpolator.setState(3);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Interpolates values for every row of both data tables.
     */
    public void applyInterpolation() throws Exception
    {
        // Each table gets its own new column, filled row by row from that table's coordinate
        // columns, and then columnChanged is raised for it; the owner is refreshed once, after
        // both tables.
        try
        {        
            // fill the column of the primary table
            int column = table.addColumn(columnName, ColumnType.Double);
    
            for(int row = 0; row < table.getRowCount(); row++)
            {
                double x = table.getDouble(row, xColumn);
                double y = table.getDouble(row, yColumn);
                // valueAt yields a float, which is widened to double when stored.
                float value = interpolator.valueAt(x, y);
                table.setDouble(row, column, value);
    
                // A nonzero controlFlag stops filling early; later rows keep what addColumn left
                // in them, yet columnChanged below still runs.
                if (BaseIndicator.controlFlag != 0) break;
            }
    
            owner.columnChanged(table, columnName);
    
            // fill the column of the secondary table
            column = secondaryTable.addColumn(columnName, ColumnType.Double);
    
            for(int row = 0; row < secondaryTable.getRowCount(); row++)
            {
                double x = secondaryTable.getDouble(row, otherX);
                double y = secondaryTable.getDouble(row, otherY);
                float value = interpolator.valueAt(x, y);
                secondaryTable.setDouble(row, column, value);
    
                if (BaseIndicator.controlFlag != 0) break;
            }
            owner.columnChanged(secondaryTable, columnName);            
            
            owner.refresh();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void processTick() throws Exception
    {
        try
        {
            // The range column was missing at construction, so there is no reading to collect.
            if (index < 0) return;
    
            // get and check indicator current value
            float value = source.valueAt(tickIndex, index);
    
            if (this.value > limit) return;  // not available
            // Negative readings are skipped, so only values of zero or more become interpolator
            // points.
            if (value < 0) return;      // wait for some value
    
            // Adds the current reading at the current position, with 1.0F as the last argument.
            interpolator.addPoint(posX, posY, value, 1.0F);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }
}

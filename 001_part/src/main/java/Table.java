import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class Table
{
    // Results of the last nearest-row lookups, kept so the User Interface can avoid redundant lookups.
    public int lastIndex = -9999;  		 // The last row index that was successfully queried.
    public int lastValue = -9999;  		 // The desired index value that was found for this last query
	public boolean changed = false;		 // True if lastIndex changed with the last query.
    public int nearestIndex = -9999;     // The row index that is currently closest
    public int nearestValue = -9999;     // The desired index (value) that was found for the nearest row

    // Decoded text, set when the class is loaded.
    public static String decodedText = decode("");

    // True if the table needs to be saved to disk.
    protected boolean dirty = false;

    // Checked inside the loops; when set, the loops stop early.
    public static boolean breakFlag = false;

    // Strings used by this class for file reading/writing, decoded when the class is loaded.
    private static final String[] stringTable = new String[] {
        ",", decode(""), decode(""), decode(""), "x",
        "z", decode(""), "column", "type", "rowcount",
        "index", "row", "value", "name", decode(""),
        "table", decode(""), decode(""), ".xml"
    };

    // XOR each character with a repeating five-value key.
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 41;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

	// Copy the contents of this table to the specified DataSet.
	public void copyTo(DataSet database)
	{
        boolean stopped = Table.breakFlag;

        try
        {
            // Allocate the proper number of rows.
            for (int row = database.getRecordCount(); row < getRowCount(); row++) 
            {
                database.newRecord();
				
                if (stopped)
                    break;
            }

            // Copy each column one-by-one
            for (int column = 0; column < getColumnCount(); column++) 
            {
                String col_name = getColumnName(column);
                ColumnType col_type = getColumnType(column);

				// Add the column to the database and get the new index.
				int destCol = database.getSchema().addColumn(getName(), col_name, col_type);

                // Copy each row's data into the new column.
				for (int destRow = 0; destRow < getRowCount(); destRow++) 
				{
					// Grab the current row from the new database.
					Record record = database.getRecord(destRow).getValues();
					
					// Text columns are not copied.
					try { if (col_type == ColumnType.Double) record.setDouble(destCol, getDouble(destRow, column));   } catch (Exception abort) { throw abort; }
					try { if (col_type == ColumnType.Float) record.setFloat(destCol, getFloat(destRow, column));     } catch (Exception abort) { throw abort; }
					try { if (col_type == ColumnType.Int) record.setInt(destCol, getInt(destRow, column));         } catch (Exception abort) { throw abort; }
					try { if (col_type == ColumnType.Short) record.setInt(destCol, getInt(destRow, column));       } catch (Exception abort) { throw abort; }
					try { if (col_type == ColumnType.Bool) record.setBoolean(destCol, getBool(destRow, column));       } catch (Exception abort) { throw abort; }
					
					// Don't process any more rows.
                    if (stopped)
                        break;
                }

                if (stopped)	// Don't process any more columns.
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
	}

	// Copy the contents of the specified DataSet into this table.
	public void copyFrom(DataSet database) 
	{
        boolean stopped = Table.breakFlag;

        try
        {
            setDirty(false);
            
			// Ensure there are the correct number of rows.
            for (int i = getRowCount(); i < database.getRecordCount(); i++) 
            {
                addRow();
                
				// Don't process any more rows.
				if (stopped) 
					break;
            }

            String name = getName();

            for (int column = 0; column < getColumnCount(); column++) 
            {
                String col_name = getColumnName(column);

                // The result of this lookup is not used.
				database.getSchema().hasColumn(name, col_name);

                ColumnType col_type = database.getSchema().getColumnType(name, col_name);
                int        src_col  = database.getSchema().getColumnIndex(name, col_name);

                for (int row = 0; row < database.getRecordCount(); row++) 
                {
                    try 
                    {
						if (col_type == ColumnType.Int || col_type == ColumnType.Short)
						{
							setInt(row, column, database.getRecord(row).getValues().getInt(src_col));
                            if (!stopped)
                                continue;
                        }
                    } 
                    catch (Exception e) 
                    {
                        throw e;
                    }

                    try 
                    {
                        if (col_type == ColumnType.Bool)
						{
							setBool(row, column, database.getRecord(row).getValues().getBoolean(src_col));
                            if (!stopped)
                                continue;
						}
                    } 
                    catch (Exception e) 
                    {
                        throw e;
                    }

					// Any other type is read as a double.
					setDouble(row, column, database.getRecord(row).getValues().getDouble(src_col));
					
					// Don't process any more rows.
					if (stopped) 
						break;
                }

				 // Don't process any more columns.
				if (stopped) 
					break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
	}
	
	   // Search for the row closest to (demo_x, demo_z) by squared Cartesian distance.
	   // Returns false if the table has no rows.
	  public boolean findNearest(double demo_x, double demo_z) throws Exception
	   {
        boolean stopped = Table.breakFlag;

        try
        {
			String name 			 = this.getName() + stringTable[2];
			
		   // Make sure that all the necessary column names exist.
            try { if (!this.hasColumn(stringTable[4])) throw new Exception(stringTable[3]); } catch (Exception exception) { throw exception; }
            try { if (!this.hasColumn(stringTable[5])) throw new Exception(stringTable[1]); } catch (Exception exception) { throw exception; }
            try { if (!this.hasColumn(name)) throw new Exception(stringTable[6]); } catch (Exception exception2) { throw exception2; }
		   
			// There is nothing in the table.
            if (this.getRowCount() < 1)
            {
                return false;
            }
        
			// Records the index of the closest row.
            int closest_index = -9999;
            
			// Loop through each row looking for a close X,Z pair.
            double closest = 1e40;
            int xL = indexOfColumn(stringTable[4]);
            int zL = indexOfColumn(stringTable[5]);
            int tL = indexOfColumn(name);

            for (int row = 0; row < this.getRowCount(); row++)
            {
                double delx = demo_x - getDouble(row, xL);
                double delz = demo_z - getDouble(row, zL);
				
                double switch_dist = (delx * delx) + (delz * delz);
				
                // This is the closest we've been so far.  Record the row, but keep going.
                if (switch_dist < closest)
                {
                    closest = switch_dist;
                    closest_index = row;
                }
				 // Stop looking for pairs.
				if (stopped) 
					break;
            }

            try { changed = (closest_index != lastIndex); } catch (Exception e) { throw e; }
            lastIndex = closest_index;
			 lastValue = this.getInt(lastIndex, tL);

			return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
	}
	
	public boolean findNearestAndStore(double demo_x, double demo_z) throws Exception
	   {
        boolean stopped = Table.breakFlag;

        try
        {
            nearestIndex = -9999;
            nearestValue = -9999;

            // Same search as findNearest, but the result is stored in nearestIndex and nearestValue.
            String name = getName() + stringTable[2];

            try
            {
                if (!hasColumn(stringTable[4]))
                    throw new Exception(stringTable[3]);
            }
            catch (Exception e)
            {
                throw e;
            }

            try
            { if (!hasColumn(stringTable[5])) throw new Exception(stringTable[1]); }
            catch (Exception e) { throw e; }

            try
            { if (!hasColumn(name)) throw new Exception(stringTable[6]); }
            catch (Exception e) { throw e; }

            // There is nothing in the table.
            if (getRowCount() < 1) return false;

            // Loop by distance to find the next best row.
            double closest = 1e40;

            // Loop through each row looking for a close X,Z pair.

            int xL = indexOfColumn(stringTable[4]);
            int zL = indexOfColumn(stringTable[5]);
            int tL = indexOfColumn(name);

            for (int row = 0; row < getRowCount(); row++)
            {
                double delx = demo_x - getDouble(row, xL);
                double delz = demo_z - getDouble(row, zL);

                double switch_dist2 = (delx * delx) + (delz * delz);

                // This is the closest we've been so far.  Record the row, but keep going.
                if (switch_dist2 < closest)
                {
                    closest = switch_dist2;
                    nearestIndex = row;
                }

                if (stopped) break;
            }

            nearestValue = getInt(nearestIndex, tL);

            return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
	}
	
    // Export all rows whose value in the given column lies within [low, high] to a file.
    public void exportRowsInRange(String filename, String column, double low, double high)
	{
        boolean stopped = Table.breakFlag;

		BufferedWriter writer = null;
        
		try 
		{
			// Which column are we looking at?
			int col_index = indexOfColumn(column);
			
			// Populate the file with the values in the desired range.
			writer = new BufferedWriter(new FileWriter(filename));
			
			// Write the field labels.
            for (int c = 0; c < getColumnCount(); c++)
            {
                try
                {
                    if (c >= 1)
                        writer.write(stringTable[0]);
                }
                catch (Exception e)
                {
                    throw e;
                }

                writer.write(getColumnName(c));
				
				// Don't process any more columns.
				if (stopped) 
					break;
            }
			writer.newLine();
			
			// Now write the actual values.
            for (int row = 0; row < getRowCount(); row++)
            {
				// Make sure this row has a value we want.
                double val = getDouble(row, col_index);

				if (val >= low && val <= high) 
				{
					for (int c = 0; c < getColumnCount(); c++) 
                    {
                        try
                        {
                            if (c >= 1)
                                writer.write(stringTable[0]);
                        }
                        catch (Exception e)
                        {
                            throw e;
                        }

						writer.write(getText(row, c));
					    
						// Don't process any more columns.
						if (stopped) 
							break;
					}
					
					writer.newLine();
				}
				
				// Don't process any more rows.
				if (stopped) 
					break;
			}
		} 
		catch (Exception e) 
		{
			ErrorLogger.log(e);
		}
		
		try 
		{
		   if (writer != null) 
		   {
				writer.flush();
				writer.close();
		   }
		} 
		catch (Exception e) 
		{
			ErrorLogger.log(e);
		}
    }

	public void loadXml(String path) throws Exception
	{
        boolean stopped = Table.breakFlag;

        try
        {
            clearData();

            setDirty(true);

            if (!FileUtils.exists(path))	// Nothing to read.  This is ok.
                return;

            Document doc = XmlUtils.load(path);

            // Root labels for the database
            Element root = (Element)doc.getFirstChild();

            setName(root.getAttribute(stringTable[13]));

            // How many rows are there?
            setRowCount(Integer.parseInt(root.getAttribute(stringTable[9])));

            // Go through each data entry...
            for (Element elem : XmlUtils.getChildren(root, stringTable[7]))
            {
                // Get the column name and type first.
                String col_name = elem.getAttribute(stringTable[13]);
				   ColumnType col_type = ColumnType.typeFromDescription(elem.getAttribute(stringTable[8]));
				
                int col_index = addColumn(col_name, col_type);
				
                // Add data for each row
                for (Element row_elem : XmlUtils.getChildren(elem, stringTable[11])) 
                {
                    int row_index = Integer.parseInt(row_elem.getAttribute(stringTable[10]));
					   String text = row_elem.getAttribute(stringTable[12]);
                    setText(row_index, col_index, text);
					
					// Don't process any more rows.
					if (stopped) 
						break;
                }
				
				// Don't process any more columns.
				if (stopped) 
					break;
			}
				} 
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
			}
	
	public void saveXml(String path) throws Exception
	{
        boolean stopped = Table.breakFlag;

        try
        {
            System.out.println(stringTable[17] + path);
            Document doc = XmlUtils.newDocument();

            // Root labels for the database
            Element root = doc.createElement(stringTable[15]);
            doc.appendChild(root);

            root.setAttribute(stringTable[13], getName());
            root.setAttribute(stringTable[9], Integer.toString(getRowCount()));
			
			// Write out all the columns and their rows
            for (int column = 0; column < getColumnCount(); column++) 
            {
                Element col_elem = root.getOwnerDocument().createElement(stringTable[7]);
                root.appendChild(col_elem);
				
				col_elem.setAttribute(stringTable[13], getColumnName(column));
				col_elem.setAttribute(stringTable[8], getColumnType(column).Description);
				
                for (int row = 0; row < getRowCount(); row++) 
                {
                    Element row_elem = root.getOwnerDocument().createElement(stringTable[11]);
                    col_elem.appendChild(row_elem);
                    row_elem.setAttribute(stringTable[10], Integer.toString(row));
					
					// Get the string representation of the cell.
					String text = getText(row, column);
					
					row_elem.setAttribute(stringTable[12], text);
					
					// Don't process any more rows.
					if (stopped) 
						break;
                }
				
                // Don't process any more columns.
                if (stopped)
                    break;
            }

            System.out.println(stringTable[14] + path);

            XmlUtils.save(doc, path);

            System.out.println(stringTable[16] + path);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
	}
	
	// Export the current table as a CSV file.
	public void exportCsv( String filename ) 
	{
        boolean stopped = Table.breakFlag;

		BufferedWriter writer = null;
        
		try 
		{
			// Open the output file.
			writer = new BufferedWriter(new FileWriter(filename));
			
			// Write the field labels.
            for (int c = 0; c < getColumnCount(); c++)
            {
                try
                {
                    if (c >= 1) writer.write(stringTable[0]);
                }
                catch (Exception e)
                {
                    throw e;
                }

                writer.write(getColumnName(c));

                // Don't process any more columns.
                if (stopped)
                    break;
            }
			writer.newLine();
			
			// Now write the actual values.
            for (int row = 0; row < getRowCount(); row++)
            {
				// Go through each column for this row.
				for (int c = 0; c < getColumnCount(); c++) 
                {
                    try
                    {
                        if (c >= 1)
                            writer.write(stringTable[0]);
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

					writer.write(getText(row, c));
					    
					// Don't process any more columns.
					if (stopped)
                        break;
				}
					
			    writer.newLine();
				
				// Don't process any more rows.
				if (stopped) 
					break;
			}
		} 
		catch (Exception e) 
		{
			ErrorLogger.log(e);
		}
		
		try 
		{
		   if (writer != null) 
		   {
				writer.flush();
				writer.close();
		   }
		} 
		catch( Exception e ) 
		{
			ErrorLogger.log(e);
		}
	}
	
	
	// Export the current table as a text file - same as CSV, just uses spaces to separate everything
	public void exportText( String filename ) 
	{
        boolean stopped = Table.breakFlag;

		BufferedWriter writer = null;
        
		try 
		{
			// Open the output file.
			writer = new BufferedWriter(new FileWriter(filename));
			
			// Compute the max column string width
			int maxLength = 11;

            for (int i = 0; i < getColumnCount(); i++)
            {
                maxLength = Math.max(maxLength, getColumnName(i).length());

                // Don't process any more columns.
                if (stopped) break;
            }

            maxLength += 2;

			// Write the field labels.
			StringBuilder labels = new StringBuilder();
			
            for (int c = 0; c < getColumnCount(); c++)
            {
                int next_index = ((c + 1) * maxLength);
                labels.append(getColumnName(c));
				
                while (labels.length() < next_index)
                {
                    labels.append(" ");

                    if (stopped) break;
                }

                // Don't process any more columns.
                if (stopped) break;
            }

			writer.write(labels.toString());
            writer.newLine();
			
			// Now write the actual values.
            for (int row = 0; row < getRowCount(); row++)
            {
				// Write each column element
				StringBuilder col_string = new StringBuilder();
				
				// Go through each column for this row.
                for (int c = 0; c < getColumnCount(); c++)
                {
                    int next_index = ((c + 1) * maxLength);
                    col_string.append(getText(row, c));

                    while (col_string.length() < next_index)
                    {
                        col_string.append(" ");

                        if (stopped) break;
                    }

                    // Don't process any more columns.
                    if (stopped) break;
                }
					
				writer.write(col_string.toString());
			    writer.newLine();
				
				// Don't process any more rows.
				if (stopped) 
					break;
			}
		} 
		catch (Exception e) 
		{
			ErrorLogger.log(e);
		}
		
		try 
		{
		   if (writer != null) 
		   {
				writer.flush();
				writer.close();
		   }
		} 
		catch( Exception e ) 
		{
			ErrorLogger.log(e);
		}
	}

	// Append the specified table's rows to this table (on a column-by-column basis)
	// and return the index of the first appended row.
	public int appendRows(Table other) 
	{
        boolean stopped = Table.breakFlag;

        int startRow = 0;

        try
        {
            startRow = getRowCount();

            // Ensure that the columns match
            int[] destCols = new int[other.getColumnCount()];

            for (int i = 0; i < other.getColumnCount(); i++)
            {
                destCols[i] = addColumn(other.getColumnName(i), other.getColumnType(i));

               // Don't process any more columns.
                if (stopped) break;

            }

			// Append the rows
            for (int row = 0; row < other.getRowCount(); row++)
            {
                int nextRow = addRow();

                for (int column = 0; column < other.getColumnCount(); column++)
                {
                    // Grab the current column's type from the input table
                    ColumnType col_type = other.getColumnType(column);

                    try { if (col_type == ColumnType.Bool) setBool(nextRow, destCols[column], other.getBool(row, column)); } catch (Exception e) { throw e; }
                    try { if (col_type == ColumnType.Double) setDouble(nextRow, destCols[column], other.getDouble(row, column)); } catch (Exception e) { throw e; }
                    try { if (col_type == ColumnType.Float) setFloat(nextRow, destCols[column], other.getFloat(row, column)); } catch (Exception e) { throw e; }
                    try { if (col_type == ColumnType.Int) setInt(nextRow, destCols[column], other.getInt(row, column)); } catch (Exception e) { throw e; }
                    try { if (col_type == ColumnType.Short) setInt(nextRow, destCols[column], other.getInt(row, column)); } catch (Exception e) { throw e; }
                    try { if (col_type == ColumnType.Text) setText(nextRow, destCols[column], other.getText(row, column)); } catch (Exception e) { throw e; }

                    // Don't process any more columns.
                    if (stopped)
                        break;
                }

                // Don't process any more rows.
                if (stopped)
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            startRow = getRowCount();
        }

        return startRow;
	}
	
	
	// Returns true if this table has unsaved data written to it.
	public boolean isDirty() { return dirty; }

	// Load and save the record to the specified named file.
	public abstract void readFile( String name ) throws Exception;
	public abstract void writeFile( String name ) throws Exception;
	
	// Write to the named file.  The file name is built from the path and the table's name.
	public void saveNamed( String path ) throws Exception
	{
        try
        {
			// Create the full file name.
			String filename = path + java.io.File.separator + getName() + stringTable[18];
	    	
			saveXml(filename);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
            throw e;
		}
	}
	
	// Describe the generic attributes of the database.
	public abstract Metadata getMetadata() throws Exception;
	public abstract String getName() throws Exception;
	public abstract void setName( String name );
	public abstract void clearRows();
	public abstract void clearColumns();
	public abstract int findRow( int i ) throws Exception;
	public abstract void swapRows( int a, int b ) throws Exception;
	
	// Returns whether the text of the requested cell is numeric
    public boolean isNumeric(int row, int col)
	{
        try
        {
			if (col < 0) return false;
			
			// Return if this string is empty
			String text = getText(row, col);
	        if (text.length() < 1) return false;

			try
			{
				Double.parseDouble(text);
				return true;
			}
			catch (Exception e) { }
			
			return false;
		} 
		catch (Exception e) 
		{
			ErrorLogger.log(e);
		}

        return false;
	} 

	// Returns whether the requested cell holds no value (its text is empty)
	public boolean isMissing(int row, int col) throws Exception
	{
		return getText(row, col).length() < 1;
	}

	// Widens the bounds by the values of the named column (empty cells skipped); no such column: no change
	public void extendBounds(String column, Bounds bounds) throws Exception
	{
		int col = indexOfColumn(column);
		if (col < 0) return;
		for (int row = 0; row < getRowCount(); row++)
			if (!isMissing(row, col)) bounds.include(getDouble(row, col));
	}

	// The name shown for a row: its number
	public String getRowName(int row)
	{
		return Integer.toString(row);
	}

	// Set every row of the column to the value
	public void fillColumn(int col, double value) throws Exception
	{
		for (int row = 0; row < getRowCount(); row++)
			setDouble(row, col, value);
	}

	// Check to see if this column contains the same value in all rows (compared as ints)
	public boolean isConstantColumn(String name) throws Exception
	{
        boolean stopped = Table.breakFlag;

        try
        {
			// Nothing here
            if (getRowCount() < 1)
            {
                return true;
            }
			
            int col_index = indexOfColumn(name);

			// Record the current column's first value
            int first_int_value = getInt(0, col_index);
			
			for (int i = 1; i < getRowCount(); i++) 
			{
                int current_int_value = getInt(i, col_index);

				// This column is NOT constant
                if (first_int_value != current_int_value)
                {
                    // We can quit looking now
                    return false;
                }
				 if (stopped) break;
			}

			// This column is constant for all rows.
			return true;
		} 
		catch (Exception e) 
		{
			ErrorLogger.log(e);
            throw e;
		}
	}
	
    // Set and get cell values by type.
	public abstract void setBool( int row, int col, boolean value ) throws Exception;
	public abstract boolean getBool( int row, int col ) throws Exception;
	public abstract void setInt( int row, int col, int value ) throws Exception;
	public abstract int getInt( int row, int col ) throws Exception;
	public abstract void setFloat( int row, int col, float value ) throws Exception;
	public abstract float getFloat( int row, int col ) throws Exception;
	public abstract void setDouble( int row, int col, double value ) throws Exception;
	public abstract double getDouble( int row, int col ) throws Exception;
	public abstract void setText( int row, int col, String value ) throws Exception;
	public abstract String getText( int row, int col ) throws Exception;
	// Set a cell to the text of a value of any type.
	public void setValue( int row, int col, Object value ) throws Exception { setText( row, col, String.valueOf( value ) ); }
	
	// Return the formatted text of the specified cell.
	public abstract String formatCell( int row, int col, int mode ) throws Exception; 

	// Store meta data.
	public abstract void setMeta( String key, MetaValue value ) throws Exception;
	
	public abstract void setRowCount(int count) throws Exception;
	
	public abstract void removeColumn(int i) throws Exception;
	public abstract void removeRow(int i) throws Exception;
	public abstract void clearData() throws Exception;
	
	// Manipulate column parameters.
	public abstract void setRowValue( int row, double value ) throws Exception;
	public abstract void renameColumn( String a, String b ) throws Exception;
	
	public abstract int getColumnCount();
	public abstract boolean hasColumn( String name ) throws Exception;
	public abstract int addColumn( String name, ColumnType type ) throws Exception;	
	public abstract ArrayList<String> getColumnNames() throws Exception;
	public abstract String getColumnName( int col_index ) throws Exception;
	public abstract ColumnType getColumnType( int col_index ) throws Exception;
	public abstract int indexOfColumn( String col_name ) throws Exception;

	// Manipulate row parameters.
	public abstract int getRowCount();
	
	public abstract int addRow() throws Exception;
	
	public abstract void setDirty( boolean how ) throws Exception;
}

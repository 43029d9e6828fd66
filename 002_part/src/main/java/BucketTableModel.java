import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class BucketTableModel extends AbstractTableModel
{
	public ArrayList<Bucket> rows = new ArrayList<Bucket>();
	public double position = 0;
	public double rangeSize = 100;
	public double overlap = 25;
	final BucketOwner parent;
	protected BucketTableModel(BucketOwner owner)
	{
		parent = owner;
	}
	public void extendRows(double x, long sim)
	{
		try
		{
			double step = rangeSize*(1.0-.01*overlap);
			while(x >= position)
			{
				rows.add(new Bucket(parent, position, position + rangeSize));
				position += step;
			}
			int row = (int)(x/step);
			updateRow(row-1, x, sim);
			updateRow(row, x, sim);
			updateRow(row+1, x, sim);
		}
		catch(Exception e)  { ErrorLogger.log(e); }
	}
	protected void updateRow(int index, double x, long sim)
	{
		try
		{
			if(index < 0 || index >= rows.size()) return;
			Bucket r = rows.get(index);
			if(x >= r.lower && x <= r.upper) r.record(sim);
		}
		catch(Exception e) { ErrorLogger.log(e); }
	}
	private static final String[] strings;
	static
	{
		String[] values = new String[5];
		values[3] = "P\u0005\fwVv";
		values[1] = "\u001f_\u0014C";
		values[2] = "Vpg\u00195T0\"K[";
		values[4] = "/l\u0013";
		values[0] = "@";
		for(int x = 0; x < values.length; x++)
			values[x] = decode(values[x]);
		strings = values;
	}
	// Undoes the XOR scrambling of the string table
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int x = 0; x < chars.length; x++)
		{
			int key;
			switch(x % 5)
			{
				case 0: key = 48; break;
				case 1: key = 114; break;
				case 2: key = 98; break;
				case 3: key = 68; break;
				default: key = 34; break;
			}
			chars[x] = (char)(chars[x] ^ key);
		}
		return new String(chars).intern();
	}
	@Override
	public String getColumnName(int column)
	{
		try
		{
			if(column == 0) return strings[2];
			else if(column == 1) return strings[4];
			else if(column == 2) return strings[1];
			else return strings[3];
		}
		catch(Exception e) { ErrorLogger.log(e); }
		return strings[0];
	}
	@Override
	public int getRowCount() { return rows.size(); }
	@Override
	public int getColumnCount() { return 3; }
	@Override
	public Object getValueAt(int row, int column)
	{
		try
		{
			if(row >= rows.size()) return "";
			if(column == 0) return Integer.toString((int)rows.get(row).lower);
			else if(column == 1) return Integer.toString((int)rows.get(row).upper);
			else if(column == 2) return Integer.toString(rows.get(row).count);
			else return strings[0];
		}
		catch(Exception e) { ErrorLogger.log(e); }
		return strings[0];
	}
}

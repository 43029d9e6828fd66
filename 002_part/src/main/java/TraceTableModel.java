/*
 * Backs a Swing table with a list of Flags rows, showing each row's name in column 0 and its five
 * integer settings as text in columns 1 to 5. Edits arrive as strings, are parsed, and are stored
 * back into the row, while the name column cannot be edited. Lookups that fail are logged and
 * answered with the text at index 0.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TraceTableModel extends AbstractTableModel {
	public ArrayList<Flags> rows = new ArrayList<Flags>();
	
	public boolean matchesIgnoreCase(String arg) {
		try {
			// A null argument raises an exception that is logged, after which the method returns
			// true.
			return arg.equalsIgnoreCase(strings[1]);
		} catch(Exception ex) {ErrorLogger.log(ex);}
		return true;
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex ,int colIndex) {
		try {
			if(value==null)
				return;
			if(!(value instanceof String))
				return;
			String strValue = (String)value;
			
			Flags row = this.rows.get(rowIndex);
			if(colIndex==0)
			return;
			// Negative numbers are stored as 0, so "-5" gives 0 and "12" gives 12. Text that is
			// not an integer throws, is logged, and leaves the row unchanged.
			int intValue = Math.max(0, Integer.parseInt(strValue));
			if(colIndex==1)
				row.firstSetting = intValue;
			if(colIndex==2)
				row.secondSetting = intValue;
			if(colIndex==3)
				row.thirdSetting = intValue;
			if(colIndex==4)
				row.fourthSetting = intValue;
			if(colIndex==5)
				row.fifthSetting = intValue;
		} catch (Exception ex) {ErrorLogger.log(ex);}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex ,int colIndex) {
		if(colIndex==0)
			return false;
		return true;
	}
	
	@Override
	public String getColumnName(int index) {
		try {
			if(index==0)
				return strings[4];
			if(index==1)
				return strings[7];
			if(index==2)
				return strings[6];
			if(index==3)
				return strings[5];
			if(index==4)
				return strings[3];
			if(index==5)
				return strings[2];
			// Indexes past 5 get the text at index 8, though getColumnCount limits the table to
			// six columns.
			return strings[8];
		} catch(Exception ex) {ErrorLogger.log(ex);}
		return strings[0];
	}
	
	@Override
	public int getRowCount() {
		return this.rows.size();
	}
	
	@Override
	public int getColumnCount() {
		return 6;
	}
	
	@Override
	public Object getValueAt(int rowIndex , int columnIndex ){
		try {
			// An out-of-range row index throws and is answered from the catch, and a column past 5
			// reaches the final return with the same text.
			Flags row = this.rows.get(rowIndex);
			if(columnIndex==0)
				return row.name;
			if(columnIndex==1)
				return Integer.toString(row.firstSetting);
			if(columnIndex==2)
				return Integer.toString(row.secondSetting);
			if(columnIndex==3)
				return Integer.toString(row.thirdSetting);
			if(columnIndex==4)
				return Integer.toString(row.fourthSetting);
			if(columnIndex==5)
				return Integer.toString(row.fifthSetting);
		} catch(Exception ex) {ErrorLogger.log(ex);return strings[0];}
		return strings[0];
	}
	
	private static final String[] strings;
	
	static {
		String[] encoded = new String[] {"", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for(int i=0; i<encoded.length; ++i)
			strings[i] = decode(encoded[i]);
	}
	
	// XORs every character with a key that repeats every five positions
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i=0; i<chars.length; ++i) {
			int key;
			switch(i%5) {
			case 0: key=99; break;
			case 1: key=11; break;
			case 2: key=109; break;
			case 3: key=40; break;
			default: key=107; break;
			}
			chars[i] = (char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

}

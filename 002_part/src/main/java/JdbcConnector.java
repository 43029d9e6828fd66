/*
 * Opens a JDBC connection in the constructor from a URL made of a prefix chosen by useLocal, the
 * database name and a suffix. Auto-commit is switched off, so callers must commit their own
 * changes.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class JdbcConnector extends BaseConnection 
{
	public JdbcConnector(boolean useLocal, String databaseName)
		throws Exception
	{
		
		try
		{
			
	
			if (useLocal)
			{
					
				urlPrefix = strings[4];
			}
			
			else
			{
				urlPrefix = strings[5];
			}
			
			
			this.name = databaseName;
					
			
			url = urlPrefix + databaseName;
	
			url += strings[1];
			
			System.out.println(strings[0] + url);
			
			// DriverManager picks the driver from the URL; connected becomes true only if this
			// call and setAutoCommit both succeed.
			connection = DriverManager.getConnection(url);
			
			connection.setAutoCommit(false);
			
			
			connected = true;
		
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			
			// A failure is printed, shown in a modal error dialog that names the database, and
			// rethrown, so the constructor yields no object.
			JOptionPane.showMessageDialog(null, 
							strings[3], 
							strings[2] + databaseName, 
							JOptionPane.ERROR_MESSAGE);
					
			throw ex;
		}
	}
	
	private static final String[] strings;
	static
	{
		// XOR-encoded literals, decoded once when the class is loaded
		String[] encoded = { "", "", "", "", "", "" };
		int[] key = { 88, 115, 64, 53, 120 };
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
		// the local and the remote URL prefix and the suffix: settings pointing at this machine by default
		strings[4] = BaseConnection.prefixSetting(true);
		strings[5] = BaseConnection.prefixSetting(false);
		strings[1] = BaseConnection.suffixSetting();
	}

}

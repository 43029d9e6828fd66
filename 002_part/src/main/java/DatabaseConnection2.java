/*
 * Opens a JDBC connection to a database chosen by name. The URL is built from a shared prefix, the
 * name and a shared suffix. The static initializer fills the two-part urlParts array once, then
 * replaces both parts with BaseConnection settings, so every instance uses those settings. The
 * connection is left with auto-commit off.
 */
import java.sql.DriverManager;

public class DatabaseConnection2 extends BaseConnection
{
	public DatabaseConnection2(String name) throws Exception
	{
		try
		{
			urlPrefix = urlParts[0];
			this.name = name;
			// Example: name "sales" gives prefix + "sales" + suffix, with no separator added
			// between the parts.
			url = urlPrefix + name + urlParts[1];
			connection = DriverManager.getConnection(url);
			// Changes stay in an open transaction until the caller commits them.
			connection.setAutoCommit(false);
			connected = true;
		}
		catch (Exception e)
		{
			// The error is logged and then rethrown, so a failed constructor never hands back an
			// object.
			ErrorLogger.log(e);
			throw e;
		}
	}

	private static final String[] urlParts;

	// Decodes the obfuscated URL parts one character at a time.
	static
	{
		// The loop runs twice: the first pass (state -1) writes slot 0 and restarts, and the
		// second (state 0) writes slot 1 and publishes the array.
		String[] strings = new String[2];
		String[] target = strings;
		int index = 0;
		String word = "";
		int i = -1;
		decode:
		while (true)
		{
			int state = i;
			char[] chars = word.toCharArray();
			int length = chars.length;
			int j = 0;
			int limit = length;
			char[] charArray = chars;
			boolean ready = length != 1;
			while (true)
			{
				if (!ready)
				{
					char[] cArray = charArray;
					int i1 = j;
					while (true)
					{
						char c = cArray[i1];
						int i2;
						switch (j % 5)
						{
							case 0:
								i2 = 41;
								break;
							case 1:
								i2 = 37;
								break;
							case 2:
								i2 = 100;
								break;
							case 3:
								i2 = 67;
								break;
							default:
								i2 = 38;
								break;
						}
						cArray[i1] = (char) (c ^ i2);
						j++;
						if (limit != 0)
						{
							break;
						}
						cArray = charArray;
						i1 = limit;
					}
					ready = true;
					continue;
				}
				if (limit <= j)
				{
					String intern = new String(charArray).intern();
					switch (state)
					{
						case 0:
							target[index] = intern;
							urlParts = strings;
							break decode;
						default:
							target[index] = intern;
							target = strings;
							index = 1;
							word = "";
							i = 0;
							continue decode;
					}
				}
				ready = false;
			}
		}
		// the URL prefix (the production server) and suffix: settings pointing at this machine by default
		urlParts[0] = BaseConnection.prefixSetting(false);
		urlParts[1] = BaseConnection.suffixSetting();
	}
}

/*
 * Orders DrawState objects ascending by the long at primaryKey in their values, breaking ties with
 * the long at secondaryKey. Any exception is logged, and that pair counts as equal.
 */
import java.util.Comparator;

public class LongKeyComparator implements Comparator<DrawState> {

	public int primaryKey = 0;
	public int secondaryKey = 0;

	@Override
	public int compare(DrawState state1, DrawState state2) {
		try {
			long primary1 = state1.getValues().getLong(primaryKey);
			long primary2 = state2.getValues().getLong(primaryKey);
			long secondary1, secondary2;
			if(primary1 > primary2)
				return 1;
			else if (primary1 < primary2)
				return -1;
			else {
				// Secondary values are read only on a primary tie. Example: primaries 5 and 5 with
				// secondaries 2 and 7 give -1.
				secondary1 = state1.getValues().getLong(secondaryKey);
				secondary2 = state2.getValues().getLong(secondaryKey);
				if(secondary1 > secondary2)
					return 1;
				else if(secondary1 < secondary2)
					return -1;
				return 0;
			}
		} catch(Exception e) {
			ErrorLogger.log(e);
			return 0;
		}
	}
}

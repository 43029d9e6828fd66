/*
 * Orders DrawState objects ascending by the double at index key in each state's values, and logs
 * any exception and treats that pair as equal.
 */
import java.util.Comparator;

public class DoubleKeyComparator implements Comparator<DrawState> {

	public int key = 0;

	@Override
	public int compare(DrawState state1, DrawState state2) {
		try {
			double value1 = state1.getValues().getDouble(key);
			double value2 = state2.getValues().getDouble(key);
			// A NaN on either side fails both tests, so it compares equal to anything.
			if(value1 > value2)
				return 1;
			else if (value1 < value2)
				return -1;
			else
				return 0;
		} catch(Exception e) {
			ErrorLogger.log(e);
			return 0;
		}
	}
}

/*
 * Orders DrawState entries by the int in primaryColumn, breaking ties with the int in
 * secondaryColumn. Both columns default to 0, so unless they are set, only one column decides the
 * order.
 */
import java.util.Comparator;

public class RowComparator implements Comparator<DrawState>
{
	public int primaryColumn = 0;
	public int secondaryColumn = 0;
	
	@Override
	public int compare(DrawState lhs, DrawState rhs) {
		
		try
		{
			int lhsPrimary = lhs.getValues().getInt(this.primaryColumn);
			int rhsPrimary = rhs.getValues().getInt(this.primaryColumn);
			if(lhsPrimary > rhsPrimary) return 1;
			if(lhsPrimary < rhsPrimary) return -1;
			
			int lhsSecondary = lhs.getValues().getInt(this.secondaryColumn);
			int rhsSecondary = rhs.getValues().getInt(this.secondaryColumn);
			if(lhsSecondary > rhsSecondary) return 1;
			if(lhsSecondary < rhsSecondary) return -1;
			return 0;
		} catch (Exception e) { ErrorLogger.log(e); }
		// Any exception while reading either record is logged, and the pair is then treated as
		// equal.
		return 0;
	}
}

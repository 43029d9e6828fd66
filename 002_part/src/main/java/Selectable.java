/**
 * Callback that applies a checked or unchecked state to a ChartContext.
 */
public interface  Selectable{ 
	public void apply(ChartContext view,boolean checked);
}

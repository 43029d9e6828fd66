/**
 * Holds the display settings of one chart series as public fields, all set by the no-argument
 * constructor. The defaults are: label from DEFAULT_LABEL, Int key and y types, column and row
 * index -1, visible, alpha 100, neither stacked nor smoothed, and minValue -9999.
 */
public class SeriesSettings{
	public String label;
	public ColumnType keyType;
	public int columnIndex;
	public int rowIndex;
	public boolean visible;
	public ColumnType yType;
	public int alpha;
	public boolean stacked;
	public boolean smoothed;
	public int minValue;
	
	private static final String DEFAULT_LABEL = decode("");

	// Decodes a string constant kept in scrambled form.
	private static String decode(String s){
		char[] cs = s.toCharArray();
		for(int n=0;n<cs.length;n++){
			int key;
			switch(n%5){
				case 0: key=58; break;
				case 1: key=122; break;
				case 2: key=68; break;
				case 3: key=127; break;
				default: key=127; break;
			}
			cs[n]=(char)(cs[n]^key);
		}
		return new String(cs).intern();
	}
	
	public SeriesSettings(){
		this.label = DEFAULT_LABEL;
		this.keyType =ColumnType.Int;
		this.columnIndex = -1;
		this.rowIndex = -1;
		this.visible =true;
		this.yType = ColumnType.Int;
		this.alpha = 100;
		this.stacked = false;
		this.smoothed = false;
		this.minValue=-9999;
	}	
}

/*
 * Builds a vertical form that shows and edits fields of the column schema held by the shared
 * context, grouped under the panel's name. The first grid holds one row of four controls
 * (mainRow), the second grid holds two more rows (rowOne, rowTwo), and a lower grid lists the
 * value rows with six columns each, followed by a status label. refresh binds every row to its
 * field, found by this panel's name and a fixed key, and adds an integer column when the third key
 * is missing. applySelection asks each bound row to update. Errors are logged and never thrown to
 * the caller.
 */
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ConfigPanel extends BoxPanel implements PairVisitor, ChoiceListener{
	
	protected AppContext3 context;
	protected String name;
	protected RowControls mainRow = new RowControls(this);
	protected RowControls rowOne = new RowControls(this);
	protected RowControls rowTwo = new RowControls(this);
	/**
	 * The three value rows take the keys at indices 0, 2 and 4 as titles. refresh later looks up
	 * their fields with these same keys.
	 */
	protected ValueRow firstValue = new ValueRow(this, strings[0]);
	protected ValueRow secondValue = new ValueRow(this, strings[2]);
	protected ValueRow thirdValue = new ValueRow(this, strings[4]);
	/**
	 * List order fixes both the order of rows in the lower grid and the order in which
	 * applySelection updates them.
	 */
	protected ArrayList<ValueRow> valueRows = new ArrayList<>(); 
	protected JLabel statusLabel = new JLabel(" ");

	public ConfigPanel(String appName, AppContext3 context) {
		super(Orientation.Vertical, 3, null);
		int debugLevel = AppContext3.debugLevel;
		try{
			this.context = context;
			this.name = appName;

			ColumnSchema s = this.context.format;

			JLabel topHeader = new JLabel(strings[6]);
			topHeader.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(topHeader, 0);
			GridPanel gb1 = this.addGrid(0, strings[1], 0);
			int i = 0;
			// Grid row 0 holds column headers in columns 1 to 4 only, leaving column 0 free for
			// the row titles placed below.
			gb1.placeWeighted(new JLabel(strings[13]), i, 1, 1.0, 8.0);			
			gb1.placeWeighted(new JLabel(strings[14]), i, 2, 1.0, 8.0);
			gb1.placeWeighted(new JLabel(strings[8]), i, 3, 1.0, 8.0);
			gb1.placeWeighted(new JLabel(strings[15]), i, 4, 1.0, 8.0);

			i++;
			gb1.placeWeighted(new JLabel(strings[1]), i, 0, 1.0, 1.0);
			gb1.placeWeighted(mainRow.firstColumn, i, 1, 1.0, 8.0);
			gb1.placeWeighted(mainRow.secondColumn, i, 2, 1.0, 8.0);
			gb1.placeWeighted(mainRow.thirdColumn, i, 3, 1.0, 8.0);
			gb1.placeWeighted(mainRow.fourthColumn, i, 4, 1.0, 8.0);

			GridPanel gb_t = this.addGrid(0, strings[11], 0);
			int t = 0;
			gb_t.placeWeighted(new JLabel(strings[13]), t, 1, 1.0, 8.0);			
			gb_t.placeWeighted(new JLabel(strings[14]), t, 2, 1.0, 8.0);
			gb_t.placeWeighted(new JLabel(strings[8]), t, 3, 1.0, 8.0);
			gb_t.placeWeighted(new JLabel(strings[15]), t, 4, 1.0, 8.0);

			t++;
			gb_t.placeWeighted(new JLabel(strings[5]), t, 0, 1.0, 1.0);
			gb_t.placeWeighted(rowOne.firstColumn, t, 1, 1.0, 8.0);
			gb_t.placeWeighted(rowOne.secondColumn, t, 2, 1.0, 8.0);
			gb_t.placeWeighted(rowOne.thirdColumn, t, 3, 1.0, 8.0);
			gb_t.placeWeighted(rowOne.fourthColumn, t, 4, 1.0, 8.0);

			t++;		
			gb_t.placeWeighted(new JLabel(strings[3]), t, 0, 1.0, 1.0);
			gb_t.placeWeighted(rowTwo.firstColumn, t, 1, 1.0, 8.0);
			gb_t.placeWeighted(rowTwo.secondColumn, t, 2, 1.0, 8.0);
			gb_t.placeWeighted(rowTwo.thirdColumn, t, 3, 1.0, 8.0);
			gb_t.placeWeighted(rowTwo.fourthColumn, t, 4, 1.0, 8.0);

			// This list must be filled before the loop below that places its rows, or the lower
			// grid would show headers only.
			this.valueRows.add(this.firstValue);
			this.valueRows.add(this.secondValue);
			this.valueRows.add(this.thirdValue);

			this.addGap(30);
			
			JLabel lowerHeader = new JLabel(strings[7]);
			lowerHeader.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(lowerHeader, 0);
			
			GridPanel gb2 = this.addGrid(0, strings[9], 0);
			int j = 0;
			gb2.placeWeighted(new JLabel(strings[13]), j, 1, 1.0, 8.0);			
			gb2.placeWeighted(new JLabel(strings[14]), j, 2, 1.0, 8.0);
			gb2.placeWeighted(new JLabel(strings[8]), j, 3, 1.0, 8.0);
			gb2.placeWeighted(new JLabel(strings[15]), j, 4, 1.0, 8.0);
			gb2.placeWeighted(new JLabel(strings[12]), j, 5, 1.0, 8.0);			
			gb2.placeWeighted(new JLabel(strings[10]), j, 6, 1.0, 8.0);

			j++;
			for(ValueRow vr : this.valueRows){
				gb2.placeWeighted(new JLabel(vr.title), j, 0, 1.0, 8.0);
				gb2.placeWeighted(vr.firstColumn, j, 1, 1.0, 8.0);
				gb2.placeWeighted(vr.secondColumn, j, 2, 1.0, 8.0);
				gb2.placeWeighted(vr.thirdColumn, j, 3, 1.0, 8.0);
				gb2.placeWeighted(vr.fourthColumn, j, 4, 1.0, 8.0);
				gb2.placeWeighted(vr.fifthColumn, j, 5, 1.0, 8.0);
				gb2.placeWeighted(vr.sixthColumn, j, 6, 1.0, 8.0);
				j++;
				// With a nonzero debug level only the first value row, titled by key 0, is placed.
				if(debugLevel != 0){break;}
			}
			// Status label
			this.addComponent(this.statusLabel, 0);
			this.addGap(10);

			LayoutUtils.configure(this, -2, null, true);
			
		}catch(Exception e){ErrorLogger.log(e);}
	}

	/**
	 * Runs when a choice changes. It only calls the validity check, which here always returns
	 * true, so a choice change alters nothing on screen.
	 */
	public void accept(Object sender, Object data){
		try{
			isInputValid();
		}catch(Exception err){ErrorLogger.log(err);}
	}

	@Override
	public void reset(){}

	@Override
	public ListenerList getController(){
		return null;
	}

	@Override
	public boolean isInputValid(){
		return true;
	}

	@Override
	public void applySelection(){
		int debugLevel = AppContext3.debugLevel;
		try{
			this.mainRow.update();
			this.rowOne.update();
			this.rowTwo.update();
			for(ValueRow vr : this.valueRows){
				vr.update();
				// Same limit as in the constructor: with a nonzero debug level only the first
				// value row updates.
				if(debugLevel != 0){break;}
			}
		}catch(Exception e){ErrorLogger.log(e);}
	}

	@Override
	public void refresh(){
		try{
			isInputValid();
			ColumnSchema s = this.context.format;
			// findField's result is passed on unchecked, so any missing field is left for bind to
			// handle.
			this.firstValue.bind(s.findField(this.name, strings[0]));
			this.secondValue.bind(s.findField(name, strings[2]));
			if(s.contains(name, strings[4])){
				this.thirdValue.bind(s.findField(name, strings[4])); 
			}else{
				// the trace number: bytes 1-4 of the trace header (position 0)
				DataField ddf = s.addColumn(this.name, strings[4], ColumnType.Int,
				ColumnType.Int, 0,ColumnFlags.None,1);
				// The generated column is read-only with a scale of 1, so the third value row
				// shows the raw integer.
				ddf.editable =false;
				ddf.scale = 1;
				this.thirdValue.bind(ddf);
			}
			this.mainRow.bind(s.findField(name, strings[1]));
			this.rowOne.bind(s.findField(name, strings[5]));
			this.rowTwo.bind(s.findField(name, strings[3]));
		}catch(Exception err){ErrorLogger.log(err);}
	}

	/**
	 * Indices 1, 5 and 3 are the keys of the three control rows; 0, 2 and 4 are the keys of the
	 * value rows; the rest label headers and grids.
	 */
	private static final String[] strings;

	static {
		String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for(int k = 0; k < encoded.length; k++){
			strings[k] = decode(encoded[k]);
		}
		// the fields' names must not be blank (and must differ)
		strings[1] = "shot"; strings[5] = "x"; strings[3] = "y"; strings[0] = "offset"; strings[2] = "channel"; strings[4] = "trace";
	}

	// Decodes an XOR-encoded string literal.
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		int i = 0;
		while(i < chars.length){
			int key;
			// The key repeats every five characters: positions 0, 5 and 10 share one key. Applying
			// decode twice returns the input unchanged.
			switch(i % 5){
				case 0: key = 127; break;
				case 1: key = 110; break;
				case 2: key = 111; break;
				case 3: key = 49; break;
				default: key = 11; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}

}

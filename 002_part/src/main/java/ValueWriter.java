/**
 * Writes a value into the source table's property column for the current tick. The value comes
 * from one of two lookups, chosen by the constructor used. Grid mode finds a GridValue by scaled
 * and rounded posX and posY, then checks that it covers scaled cellX and cellY. List mode finds a
 * KeyedValue by a key from the first row of table, then checks that it covers the current tick's
 * key. Float columns receive the raw value, Int columns the truncated value, and other types
 * nothing. source, table, tickIndex and the positions are inherited from BaseIndicator.
 */
public class ValueWriter extends BaseIndicator{
	protected CellCache<GridValue> valueGrid;
	protected int propertyIndex;
	protected ColumnType valueType;
	protected double scale;
	
	protected boolean gridMode =false;
	protected boolean listMode =false;
	
	public boolean enabled = true;
	protected CellCache<KeyedValue> itemMap;
	/**
	 * -9999 means the column has not been looked up yet. It is resolved on the first list-mode
	 * tick and then reused.
	 */
	protected int xKeyIndex = -9999;
	protected int yKeyIndex = -9999;

	private static final String[] LOOKUP = {"station", "station"};

	// Decodes a string constant kept in scrambled form.
	private static String decode(String s){
		char[] cs = s.toCharArray();
		for(int n=0;n<cs.length;n++){
			int key;
			switch(n%5){
				case 0: key=33; break;
				case 1: key=126; break;
				case 2: key=109; break;
				case 3: key=121; break;
				default: key=7; break;
			}
			cs[n]=(char)(cs[n]^key);
		}
		return new String(cs).intern();
	}

	@Override
	public void prepare()throws Exception{}
	
	
	public ValueWriter(ProgressListener2 listener,double scale,DataTable data,CellCache<GridValue> map,String propertyID){
		try{
			this.gridMode = true;
			this.listener=listener;
			this.scale =scale;
			this.valueGrid =map;
			// If the lookup throws, the error is logged, propertyIndex stays 0 and valueType stays
			// null. processTick then writes nothing, because neither type check matches.
			this.propertyIndex =data.getColumnIndex(propertyID);
			this.valueType=data.columnType(propertyIndex);				
		}catch(Exception err){ErrorLogger.log(err);}
	}
	
	public ValueWriter(ProgressListener2 listener,DataTable data,CellCache<KeyedValue> map,String propertyID){
		try{
			this.listMode = true;
			this.listener=listener;
			this.itemMap =map;
			this.propertyIndex=data.getColumnIndex(propertyID);
			this.valueType=data.columnType(propertyIndex);				
		}catch(Exception err){
			ErrorLogger.log(err);
		}
	}
	

	@Override
	public void processTick()throws Exception{
		try{
			int active=source.getInt(tickIndex,propertyIndex);
			// A current value below -800 skips the enabled check, so such ticks are still written
			// while disabled. Any other value returns early when disabled.
			if(active<-800){
				// written even when disabled
			}else{				
				if(!enabled){
					return;
				}
			}
			if(listMode){
				if(this.xKeyIndex<0){
					// The first key column is looked up in table, the second in source.
					this.xKeyIndex=this.table.indexOfColumn(LOOKUP[0]);
				}
				if(this.yKeyIndex<0){
					this.yKeyIndex=this.source.getColumnIndex(LOOKUP[1]);
				}
				
				int key_1=table.getInt(firstIndex,this.xKeyIndex);
				int key_2=source.getInt(tickIndex,this.yKeyIndex);			
				// A key with no entry in the map leaves the tick's value unchanged.
				if(!this.itemMap.contains(key_1)){
					return;
				}
				KeyedValue item=this.itemMap.get(key_1);
				if(item.covers(key_2)){
					if(this.valueType==ColumnType.Float){
						source.setValue(tickIndex,this.propertyIndex,item.value);
						
					}else if(this.valueType==ColumnType.Int){
						source.setInt(tickIndex,this.propertyIndex,(int)item.value);
					}
				}
			}
			// Each constructor sets only one mode flag, so only one lookup runs per tick.
			if(this.gridMode){
				// Adding 0.5 before truncating rounds non-negative products to the nearest
				// integer: scale 2 and posX 3.3 give 7.1, which becomes 7. Negative products
				// truncate toward zero, so -1.6 gives -1.
				int key_1=(int)(0.5+ this.scale*posX);
				int key_2=(int)(0.5+ this.scale*posY);
				int key_3=(int)(0.5+ this.scale*cellX);
				int key_4=(int)(0.5+ this.scale*cellY);
				if(valueGrid.contains(key_1,key_2)){
					GridValue grid = valueGrid.get(key_1,key_2);
					if(grid.covers(key_3,key_4)){
						if(this.valueType==ColumnType.Float){
							source.setValue(tickIndex,this.propertyIndex,grid.value);
						}else if(this.valueType==ColumnType.Int){
							source.setInt(tickIndex,this.propertyIndex,(int)grid.value);
						}
					}
				}
			}
			
		}catch(Exception err){
			ErrorLogger.log(err);
			// The error is logged and rethrown so the caller sees the failure. The constructors,
			// by contrast, only log.
			throw err;
		}
	}
}

import java.util.ArrayList;

public class ChartDataLoader extends SettingsStore{
	//Data Imported
	public ArrayList<ChartSegment> segments = new ArrayList<ChartSegment>();
	public CellCache<ChartPoint> pointMap = new CellCache<ChartPoint>();
	public ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();
	public int minIndex;
	public int maxIndex;

	
public boolean readSegments(DataTable2 d){
	try{
		segments.clear();
		
		int ownerColumn = d.columnIndex(STRINGS[1]);
		int segmentColumn = d.columnIndex(STRINGS[4]);
		int slopeColumn = d.columnIndex(STRINGS[2]);
		int interceptColumn = d.columnIndex(STRINGS[0]);
		int scoreColumn = d.columnIndex(STRINGS[9]);
		int x1Column = d.columnIndex(STRINGS[3]);
		int y1Column = d.columnIndex(STRINGS[8]);
		int x2Column = d.columnIndex(STRINGS[12]);
		int y2Column = d.columnIndex(STRINGS[10]);
		int i1Column = d.columnIndex(STRINGS[7]);
		int t1Column = d.columnIndex(STRINGS[6]);
		int i2Column = d.columnIndex(STRINGS[11]);
		int t2Column = d.columnIndex(STRINGS[5]);
		
		ChartSegment segment = new ChartSegment(this);
		
		for(int j=0;j<d.rowCount();j++){
			int iSeg = d.getInt(j,segmentColumn);
			int i1 = d.getInt(j,i1Column);
			int t1 = d.getInt(j,t1Column);
			int i2 = d.getInt(j,i2Column);
			int t2 = d.getInt(j,t2Column);
			int x1 = d.getInt(j,x1Column);
			int y1 = d.getInt(j,y1Column);
			int x2 = d.getInt(j,x2Column);
			int y2  = d.getInt(j,y2Column);
		
			if(iSeg<1){
				// Rows without a segment number extend the current segment
				if(segment.number>0){
					segment.addPoint(x1,y1,i1,t1);
					segment.addPoint(x2,y2,i2,t2);
				}
			}else{
				//Start Segment
				segment = new ChartSegment(this);
				segment.number = iSeg;
				segment.addPoint(x1,y1,i1,t1);
				segment.addPoint(x2,y2,i2,t2);
				segment.score = this.sanitize(d.getDouble(j,scoreColumn),0);
				segment.slope = this.sanitize(d.getDouble(j,slopeColumn),0);
				segment.intercept = this.sanitize(d.getDouble(j,interceptColumn),0);
				segment.ownerId = d.getInt(j,ownerColumn);
				this.segments.add(segment);
			}
		}	
		
		return true;
	}catch(Exception err){ErrorLogger.log(err);}
	return false;
}

protected double sanitize(double value,double replace){
	if(Math.abs(value)<99999.0){
		return value;
	}else{
		return replace;
	}
}

public boolean readPoints(DataTable2 d){
	try{
		this.points.clear();
		this.pointMap.clear();
		this.minIndex=Integer.MAX_VALUE;
		this.maxIndex=Integer.MIN_VALUE;
		
		int ownerColumn = d.columnIndex(STRINGS[18]);
		int pointID = d.columnIndex(STRINGS[16]);
		int x = d.columnIndex(STRINGS[15]);
		int y = d.columnIndex(STRINGS[17]);
		int index = d.columnIndex(STRINGS[14]);
		int weight = d.columnIndex(STRINGS[19]);
		
		for(int j=0;j<d.rowCount();j++){
			ChartPoint point = new ChartPoint(this);			
			point.row=j;
			point.ownerId = d.getInt(j,ownerColumn);
			point.id = d.getInt(j,pointID);
			point.x = d.getInt(j,x);
			point.y = d.getInt(j,y);
			point.index = d.getInt(j,index);
			point.weight = d.getInt(j,weight);
			
			this.pointMap.put(point,point.ownerId);
			this.minIndex = Math.min(this.minIndex,point.ownerId);
			this.maxIndex = Math.max(this.maxIndex,point.ownerId);
		}
		
		//Build Ordered List Of Points
		for(int j=this.minIndex;j<=this.maxIndex;j++){
			if(this.pointMap.contains(j)){
				ChartPoint point = this.pointMap.get(j);
				this.points.add(point);
			}			
		}
		return true;
	}catch(Exception err){ErrorLogger.log(err);}
	return false;
}



	
	public void clearData(){
		try{
			this.points.clear();
			this.pointMap.clear();
			this.segments.clear();
		}catch(Exception err){ErrorLogger.log(err);}
	}
	
	public ChartDataLoader(String name)throws Exception{
		try{
			this.name =name;
			this.prefix =FileUtil.combine(AppContext5.getDataFolder(),this.name);
			this.path =prefix+""+STRINGS[13];
			this.store.load(path);
			this.changed=true;
		}catch(Exception err){ErrorLogger.log(err);}
	}
	
	private static final String[] STRINGS = {decode(""),decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),decode("")};

	// Decodes a string constant kept in scrambled form.
	private static String decode(String s){
		char[] cs = s.toCharArray();
		for(int n=0;n<cs.length;n++){
			int key;
			switch(n%5){
				case 0: key=99; break;
				case 1: key=39; break;
				case 2: key=45; break;
				case 3: key=118; break;
				default: key=104; break;
			}
			cs[n]=(char)(cs[n]^key);
		}
		return new String(cs).intern();
	}

}

/*
 * Loads chart segments and points from two tables into public lists, clearing the old contents
 * before each read. readSegments groups rows into ChartSegment objects. A row with a positive
 * segment number starts a new segment that carries score, slope, intercept, owner and that row's
 * two endpoints. Following rows whose number is below 1 add their endpoints to that segment.
 * readPoints builds ChartPoint objects keyed by owner and id in a cell cache, then copies the
 * cache's values into the points list. The constructor loads settings from a file in the
 * application's data folder, and both readers log failures and return false.
 */
import java.util.ArrayList;

public class ChartDataLoader extends SettingsStore{
	//Data Imported
	public ArrayList<ChartSegment> segments = new ArrayList<ChartSegment>();
	public CellCache<ChartPoint> pointMap = new CellCache<ChartPoint>();
	public ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();
	public int minIndex;
	public int maxIndex;

	
public boolean readSegments(Table d){
	try{
		segments.clear();
		
		// Each column position is looked up once by name from STRINGS before the row loop, and the
		// same index is then used for every row.
		int ownerColumn = d.indexOfColumn(STRINGS[1]);
		int segmentColumn = d.indexOfColumn(STRINGS[4]);
		int slopeColumn = d.indexOfColumn(STRINGS[2]);
		int interceptColumn = d.indexOfColumn(STRINGS[0]);
		int scoreColumn = d.indexOfColumn(STRINGS[9]);
		int x1Column = d.indexOfColumn(STRINGS[3]);
		int y1Column = d.indexOfColumn(STRINGS[8]);
		int x2Column = d.indexOfColumn(STRINGS[12]);
		int y2Column = d.indexOfColumn(STRINGS[10]);
		int i1Column = d.indexOfColumn(STRINGS[7]);
		int t1Column = d.indexOfColumn(STRINGS[6]);
		int i2Column = d.indexOfColumn(STRINGS[11]);
		int t2Column = d.indexOfColumn(STRINGS[5]);
		
		// This placeholder is never added to segments. Rows that come before any numbered row
		// reach it only through the number>0 check below.
		ChartSegment segment = new ChartSegment(this);
		
		for(int j=0;j<d.getRowCount();j++){
			int iSeg = d.getInt(j,segmentColumn);
			int i1 = d.getInt(j,i1Column);
			int t1 = d.getInt(j,t1Column);
			int i2 = d.getInt(j,i2Column);
			int t2 = d.getInt(j,t2Column);
			int x1 = d.getInt(j,x1Column);
			int y1 = d.getInt(j,y1Column);
			int x2 = d.getInt(j,x2Column);
			int y2  = d.getInt(j,y2Column);
		
			// Rows numbered 3, 0, 0, 5 give two segments. The first holds six points, two from its
			// own row and two from each continuation row. The second holds two.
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
				// sanitize turns score, slope or intercept values of 99999 or more in magnitude,
				// and NaN, into 0.
				segment.score = this.sanitize(d.getDouble(j,scoreColumn),0);
				segment.slope = this.sanitize(d.getDouble(j,slopeColumn),0);
				segment.intercept = this.sanitize(d.getDouble(j,interceptColumn),0);
				segment.ownerId = d.getInt(j,ownerColumn);
				// The segment is added as soon as it starts, so later continuation rows change the
				// same object that is already in the list.
				this.segments.add(segment);
			}
		}	
		
		return true;
	}catch(Exception err){ErrorLogger.log(err);}
	return false;
}

/**
 * Returns value only when its magnitude is strictly below 99999, otherwise replace. For example,
 * 123.4 stays, while -1e6 and 99999 become replace. NaN also fails the comparison, so it is
 * replaced.
 */
protected double sanitize(double value,double replace){
	if(Math.abs(value)<99999.0){
		return value;
	}else{
		return replace;
	}
}

public boolean readPoints(Table d){
	try{
		this.points.clear();
		this.pointMap.clear();
		// Starting at the extremes lets the first row set both bounds. On an empty table they stay
		// at MAX_VALUE and MIN_VALUE.
		this.minIndex=Integer.MAX_VALUE;
		this.maxIndex=Integer.MIN_VALUE;
		
		int ownerColumn = d.indexOfColumn(STRINGS[18]);
		int pointID = d.indexOfColumn(STRINGS[16]);
		int x = d.indexOfColumn(STRINGS[15]);
		int y = d.indexOfColumn(STRINGS[17]);
		int index = d.indexOfColumn(STRINGS[14]);
		int weight = d.indexOfColumn(STRINGS[19]);
		
		for(int j=0;j<d.getRowCount();j++){
			ChartPoint point = new ChartPoint(this);			
			point.row=j;
			point.ownerId = d.getInt(j,ownerColumn);
			point.id = d.getInt(j,pointID);
			point.x = d.getInt(j,x);
			point.y = d.getInt(j,y);
			point.index = d.getInt(j,index);
			point.weight = d.getInt(j,weight);
			
			// Each point is stored under the pair (ownerId, id). The row number is kept on the
			// point so it can be traced back to the table.
			this.pointMap.put(point,point.ownerId,point.id);
			// Both bounds are tracked from the ownerId values of the rows read.
			this.minIndex = Math.min(this.minIndex,point.ownerId);
			this.maxIndex = Math.max(this.maxIndex,point.ownerId);
		}
		
		//Build Ordered List Of Points
		for(ChartPoint point : this.pointMap.values()){
			this.points.add(point);
		}
		return true;
	}catch(Exception err){ErrorLogger.log(err);}
	return false;
}



	
	/**
	 * Empties all three collections. minIndex and maxIndex keep their last values.
	 */
	public void clearData(){
		try{
			this.points.clear();
			this.pointMap.clear();
			this.segments.clear();
		}catch(Exception err){ErrorLogger.log(err);}
	}
	
	/**
	 * prefix is the data folder combined with name, and path adds the settings extension to it. A
	 * failure while loading is logged rather than thrown, so construction still succeeds with
	 * whatever the store holds.
	 */
	public ChartDataLoader(String name)throws Exception{
		try{
			this.name =name;
			this.prefix =FileUtils.combine(AppContext4.getInstance().getDataFolder(),this.name);
			this.path =prefix+""+STRINGS[13];
			this.store.load(path);
			this.changed=true;
		}catch(Exception err){ErrorLogger.log(err);}
	}
	
	// column names of the segment table (0-12) and of the point table (14-19); 13 is the settings file's extension
	private static final String[] STRINGS = {"intercept","owner","slope","x1","segment",
		"t2","t1","i1","y1","score",
		"y2","i2","x2",".properties","index",
		"x","id","y","owner","weight"};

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
			// Each character is XORed with a key that cycles through five values by position, so
			// applying the same routine twice returns the input.
			cs[n]=(char)(cs[n]^key);
		}
		return new String(cs).intern();
	}

}

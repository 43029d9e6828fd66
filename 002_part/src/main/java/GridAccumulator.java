// builds grid by accumulating samples
// each node keeps the sums needed to fit a linear trend of g against f

public class GridAccumulator extends TileGrid
{
	// used while building
	protected int maxCount = 0;
	public int [][] counts = null; // how many samples in this node
	public float [][] sumF = null; // sum.f
	public float [][] sumFSq = null; // sum.f-squared
	public float [][] sumFG = null; // sum.f * g
	public float [][] sumG = null; // sum.g
	
	// results
	public float [][] weights = null;
	public boolean [][] filled = null;
	public float [][] meanA = null; // trend slope
	public float [][] meanB = null; // trend intercept
	
	// settings
	protected int smoothing = 0;
	
	public GridAccumulator( double originX, double originY, double cellWidth, double cellHeight, int numColumns, int numRows, int smoothing ) throws Exception
	{
		try {
			// pass to base class
			allocate( originX, originY, cellWidth, cellHeight, numColumns, numRows );

			// save settings
			this.smoothing = smoothing;
			this.smoothing = Math.max( this.smoothing, 0 );
			this.smoothing = Math.min( this.smoothing, 10 );			
		} catch ( Exception e3 ) { ErrorLogger.log(e3); throw e3; }
	}


	/**Interpolate all grid nodes
	 */
	public void interpolate() throws Exception{
		try {
		final int minForInterpolation = 6; //only points with so many samples used
		
		// set up regression nodes
		int numUsed = 0;
		for ( int gx = 0; gx < columns; gx++ )
			for ( int gy = 0; gy < rows; gy++ )
			{
				filled[gx][gy] = false;

				// copy node to regression
				int q = counts[gx][gy];
				if ( q >= minForInterpolation )
				{
					numUsed++;
					filled[gx][gy] = true;
					double sf = sumF[gx][gy];
					double sff = sumFSq[gx][gy];
					double sfg = sumFG[gx][gy];
					double sg = sumG[gx][gy];
					weights[gx][gy] = q;
					
					// calculate trend coefficients for this node
					double denominator = q * sff - sf*sf;
					if ( Math.abs(denominator) > 0.00001 )
					{
						double b = (sg*sff - sf*sfg) / denominator;
						double a = (q*sfg - sf*sg) / denominator;
						meanA[gx][gy] = (float)a;
						meanB [gx][gy] = (float)b;
					}
				}
			}
		
		// fill gaps, extrapolate around edges
		if ( numUsed < 1 )
			return;
		
		final int radius = 4;
		
		boolean foundBlank;
		do {
			foundBlank = false;
			
			for ( int xx = 0; xx < columns; xx++ )
				for ( int yy = 0; yy < rows; yy++ )
				{
					// target node already filled?
					if ( filled[xx][yy] )
						continue;
					
					// totals from those around
					float sumV = 0;
					float sumB = 0;
					float sumW = 1E-40f;
					float sumD = 0; // the distance weights alone
									
					// search north, south, east and west
					int countUsed = 0;
					int x1 = clampColumnLeft( xx, radius );
					int x2 = clampColumnRight( xx, radius );
					int y1 = clampRowUp(yy, radius);
					int y2 = clampRowDown(yy, radius);
					for ( int x = x1 ; x <= x2; x++ )
						for ( int y = y1; y <= y2; y++ )
						{
							// skip nodes not filled yet
							if ( !filled[x][y] )
								continue;
				
							// use this node
							countUsed++;
							double dx = xx - x;
							double dy = yy - y;
							double distanceSquared = 1 + dx*dx + dy*dy;
							float distanceWeight = (float)( 1.0 / distanceSquared );
							float w = distanceWeight * weights[x][y];
							
							sumV += w * meanA[x][y];
							sumB += w * meanB[x][y];
							sumW += w;
							sumD += distanceWeight;
						}
					
					// did it work?
					if ( countUsed < 1 )
					{
						foundBlank = true;
						continue;
					}
					
					// interpolate
					filled[xx][yy] = true;
					float weight = sumW;
					float valueA = sumV / weight;
					float valueB = sumB / weight;
					// a filled-in node weighs as its neighbours do on average (their sum grew ring by ring until the floats overflowed)
					weights[xx][yy] = weight / sumD;
					meanA[xx][yy] = valueA;
					meanB[xx][yy] = valueB;

		}
		} while ( foundBlank );
				}catch ( Exception e3 ) { ErrorLogger.log(e3); throw e3; }
	}
	
	/**Accumulate sample into nodes near it
	 *
	 * @param x Easting of sample
	 * @param y Northing of sample
	 * @param f Value at given location
	 * @param g The 2nd value
	 */
	public void accumulate( double x, double y, float f, float g ) throws Exception{
		try {
		// move to grid
		setCursor( x, y );		
		
		// update region of nodes
		int x1 = clampColumnLeft( cellColumn, smoothing );
		int x2 = clampColumnRight( cellColumn, smoothing );
		int y1 = clampRowUp( cellRow, smoothing );
		int y2 = clampRowDown( cellRow, smoothing );

		// store in each node
		for ( int xx = x1; xx <= x2; xx++ )
			for ( int yy = y1; yy <= y2; yy++ )
			{
				counts[xx][yy]++;
				maxCount = Math.max( maxCount, counts[xx][yy] );
				sumF[xx][yy] += f;
				sumFSq[xx][yy] += f*f;
				sumFG[xx][yy] += f * g;
				sumG[xx][yy] += g;
			}
		}catch ( Exception e3 ) { ErrorLogger.log(e3); throw e3; }
	}
	
	/**Allocate for given area
 * @throw Exception if not enough/too much memory
 */
protected void allocate( double originX, double originY, double cellWidth, double cellHeight, int numColumns, int numRows ) throws Exception{
	try {
		// turn it on		
		this.originX = originX;
		this.originY = originY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.columns = numColumns;
		this.rows = numRows;
		
		// too small?
		long sizeForOneGrid = (long) columns*rows;
		if ( sizeForOneGrid < 1)
			throw new Exception(MESSAGES[0]);
		
		// too much?
		if ( sizeForOneGrid >= 50000000 )
			throw new Exception(MESSAGES[1]);
		
		// allocate
		counts = new int[columns][rows];
		sumF = new float[columns][rows];
		sumFSq = new float[columns][rows];
		sumFG = new float[columns][rows];
		sumG = new float[columns][rows];
		weights = new float[columns][rows];
		meanA = new float[columns][rows];
		meanB = new float[columns][rows];
		filled = new boolean[columns][rows];
		
		// initialise
		for ( int c = 0; c < columns; c++ )
			for ( int r = 0; r < rows; r++ )
			{
				filled[c][r] = false;
				counts[c][r] = 0;
				sumF[c][r] = 1E-40f;
				sumFSq[c][r] = 1E-40f;
				sumFG[c][r] = 1E-40f;
				weights[c][r] = 1E-40f;
				sumG[c][r] = 1E-40f;
			}
	}catch ( Exception e3 ) { ErrorLogger.log(e3); throw e3; }
	}

	private static final String[] MESSAGES;

	static {
		String[] table = new String[2];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int step = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
							case 0:
								key = 87;
								break;
							case 1:
								key = 101;
								break;
							case 2:
								key = 121;
								break;
							case 3:
								key = 73;
								break;
							default:
								key = 62;
								break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (step) {
						case 0:
							target[slot] = value;
							break decode;
						default:
							target[slot] = value;
							target = table;
							slot = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				phase = 0;
			}
		}
		MESSAGES = table;
	}
}

/*
 * Manages a directory of ".tile" files, each held as a RegionCache with grid coordinates and an
 * origin. loadTiles scans the directory, keeps tiles that load and deletes those that fail.
 * loadSamples routes each DataSet record to the grid cell its x,y rounds to, keeps in-range
 * readings near that cell's origin as QuantizedGrid entries, and flushes all tiles to disk once
 * they hold 20000 entries. The select methods reload one tile from its file and draw it into a
 * DataSet, moving currentIndex cyclically. Only resetGrid sets the cell size, so it must run
 * before loadSamples.
 */
import java.io.File;
import java.util.ArrayList;

public class TileDirectory {	

	public static boolean flag;
	private static final String[] lookupStrings;

	// The lookup strings are stored XOR-encoded and decoded when the class loads.
	static {
	        // Eleven entries are decoded one by one, and the position counter restarts at zero for
	        // each string.
	        String[] encrypted = { "", "", "", "", "", "", "", "", "", "", "" };
	        String[] strings = new String[11];
	        for (int index = 0; index < strings.length; index++)
	        {
	            char[] chars = encrypted[index].toCharArray();
	            int next = 0;
	            while (next < chars.length)
	            {
	                char key;
	                switch (next % 5)
	                {
	                    case 0:
	                        key = ((char)(14));
	                        break;
	                    case 1:
	                        key = ((char)(61));
	                        break;
	                    case 2:
	                        key = ((char)(9));
	                        break;
	                    case 3:
	                        key = ((char)(98));
	                        break;
	                    default:
	                        key = ((char)(111));
	                        break;
	                }
	                chars[next] = ((char)(chars[next] ^ key));
	                next++;
	            }
	            strings[index] = new String(chars).intern();
	        }
	        lookupStrings = strings;
	}

	/**
	 * The defaults for blockCount and sampleLength are replaced from the first accepted reading in
	 * loadSamples.
	 */
	protected int blockCount = 10;

	protected int blockSize = 10;

	protected int sampleLength = 200;

	/**
	 * Cleared by the first accepted sample; resetGrid sets it again so the next load re-derives
	 * the block layout.
	 */
	protected boolean firstLoad = true;
	
	protected double cellWidth;
	protected double cellHeight;	
	protected String directory;
	protected ArrayList<RegionCache> tiles = new ArrayList<RegionCache>();
	public RegionCache current = null;
	public double currentX;
	public double currentY;	
	
	/**
	 * loadSamples keeps a sample only if its value lies in the inclusive range minValue to
	 * maxValue.
	 */
	public double minValue = 0;
	public double maxValue = 20000;	
	
	/**
	 * Index into tiles of the selected tile; selectNext and selectPrevious wrap it around both
	 * ends.
	 */
	public int currentIndex = 0;	

	/**
	 * Errors from loading are logged, leaving an object whose tile list may be empty.
	 */
	public TileDirectory(String directory) {
		try {
		this.directory = directory;
		loadTiles();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public int getTileCount() {		
		try {		
		return tiles.size();
		}catch (Exception ex){
			ErrorLogger.log(ex);
			return 0;
		}
	}

	/**
	 * An invalid index is logged and reported as 0.
	 */
	public double getTileX(int index) {
		try {		
		return tiles.get(index).originX;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return 0;
		}
	}

	public double getTileY(int index) {
		try {
		return tiles.get(index).originY;
		}catch (Exception ex){
			ErrorLogger.log(ex);
			return 0;
		}
	}

	public boolean hasTiles() {
		return (tiles.size() >= 1);
	}

	/**
	 * Picks the tile whose origin is closest by squared distance, with no sqrt needed to compare.
	 * For tiles at (0,0) and (100,0) and a point (60,0), the distances are 3600 and 1600, so the
	 * second tile wins. The strict < means the earlier tile wins a tie.
	 */
	public boolean selectNearest(double x, double y, DataSet drawing) {		
		try {
		// The drawing is marked unmodified before its contents are replaced.
		drawing.setModified(false);
		current = null;
		if (tiles.size() < 1)
			return false;
		
		// Start far above any ordinary squared distance so that the first tile normally takes the
		// lead.
		double dist = 1.0e40;
		RegionCache current = null;
		currentIndex = 0;
			for (int i = 0; i < tiles.size(); i++) {
				RegionCache tile = tiles.get(i);
				double dx = tile.originX - x;
				double dy = tile.originY - y;
				double distSquared = (dx*dx +dy*dy);
				if (distSquared < dist) {
					dist = distSquared;
					current = tile;
					currentIndex = i;
				}
			}
		
		// The tile is reopened from the path rebuilt from its grid coordinates, with the flag true
		// rather than the false used by loadTiles, and its entries are drawn.
		String path = formatTileName(current.gridX, current.gridY);
		this.current = new RegionCache(this, path, true);
		this.current.drawEntries(drawing);
		this.currentX = this.current.originX;
		this.currentY = this.current.originY;
		return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.current = null;
			return false;
		}
	}

	public void selectNext(DataSet drawing) {
		try {
		drawing.setModified(false);
		current = null;
		if (tiles.size() < 1)
			return;			
				// With three tiles, index 2 advances to 3 and wraps to 0.
				currentIndex++;
				 if (currentIndex >= tiles.size()) {
					 currentIndex = 0;
				 }
			RegionCache tile = tiles.get(currentIndex);
			String path = formatTileName(tile.gridX, tile.gridY);
			this.current = new RegionCache(this, path, true);
			this.current.drawEntries(drawing);
			this.currentX = this.current.originX;
			this.currentY = this.current.originY;			
	
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.current = null;
		}
	}

	public void selectPrevious(DataSet drawing) {
		try {
		drawing.setModified(false);
		current = null;
		if (tiles.size() < 1) {
			return;	
		}					
			// With three tiles, index 0 steps to -1 and wraps to 2.
			currentIndex--;
			 if (currentIndex < 0) {
				 currentIndex = tiles.size()-1;
			 }
			RegionCache tile = tiles.get(currentIndex);
			String path = formatTileName(tile.gridX, tile.gridY);
			this.current = new RegionCache(this, path, true);
			this.current.drawEntries(drawing);
			this.currentX = this.current.originX;
			this.currentY = this.current.originY;	
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.current = null;
		}
	}
	
	public void loadTiles(){
	    try {
		tiles.clear();
		// listFiles returns null for a missing directory, and the resulting exception is caught
		// and logged with tiles left empty.
		File[] files = new File(directory).listFiles();
        for (int i = 0; i < files.length;i++)
        	{
            if (!files[i].isFile())
            	{
            	continue;
            	}
           String path= files[i].getAbsolutePath();
            if (path.endsWith(".tile"))
            	{
                RegionCache tile = new RegionCache (this,path,false);
                if (tile.loaded)
                	{
                	tiles.add(tile);
                	}
                else
                	{
                	 // A .tile file that fails to load is removed from disk, not just skipped.
                	 files[i].delete();
                	}
            	}
        
        }
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	protected String formatTileName(int x, int y) {
		try {
		// For directory "/data", x=3 and y=-2 on a '/' separator system, this gives
		// "/data/3_-2.tile".
		return String.format("%s" + File.separator + "%d_%d.tile", directory, x, y);
		} catch (Exception ex){
			ErrorLogger.log(ex);
			return null;
		}
	}

	public void resetGrid(double width, double height) {
		try {
		// In-memory tiles and the selection are dropped, then every regular file in the directory
		// is deleted, not only .tile files.
		tiles.clear();
		current = null;
		firstLoad = true;

		File[] files = new File(directory).listFiles();
			for (int i = 0; i < files.length; i++) {
				try {
				if (!files[i].isFile()) {
					continue;
				}
				files[i].delete();
				} catch (Exception e) {
					throw e;
				}		
					
		        
			}
		
		
		cellWidth = width;
		cellHeight = height;
		} catch (Exception ex) {
			ErrorLogger.log(ex);			
		}
	}

	// Both grid axes use cellWidth as the spacing.
	protected RegionCache getOrCreateTile(double x, double y) throws Exception {
		try {
		// Rounds to the nearest grid index: with spacing 100, x=149 gives floor(1.99)=1, x=150
		// gives 2, and x=-60 gives floor(-0.1)=-1.
		int tileX = (int)Math.floor(.5 + x / cellWidth);
		int tileY = (int)Math.floor(.5 + y / cellWidth);
		
			// A linear search returns the existing tile for this cell, so each grid cell holds at
			// most one tile in the list.
			for (RegionCache candidate : tiles) {
				try {
					if ((candidate.gridX == tileX) && (candidate.gridY == tileY)) {
						return candidate;
					}
				} catch (Exception e) {
					throw e;
				}				
			}

		RegionCache tile = new RegionCache(this);
		tile.gridX = tileX;
		tile.gridY = tileY;
		// The origin is the grid index times the spacing, so index 1 with spacing 100 sits at 100.
		tile.originX = tile.gridX *  cellWidth;
		tile.originY = tile.gridY * cellWidth;
		tiles.add(tile);
		return tile;
		} catch (Exception ex) {
			ErrorLogger.log(ex);			
			throw ex;
		}
	}

	public void reload() throws Exception {
		try {
		current = null;
		// The forced flush appends and saves every tile regardless of the entry count, and
		// loadTiles then rebuilds the list from disk.
		releaseMemory(true);

		
			for (RegionCache tile : tiles) {
				
				tile.save();
				
			}
		
		loadTiles();
		}catch (Exception ex){
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	public void loadSamples(DataSet drawing) throws Exception {

		try {
		// The drawing is populated first, so the schema lookups and record loop below see its
		// loaded records.
		Loader.load(drawing);

		int originColumn = drawing.getSchema().getColumnIndex("trace", "originY");
		int originRow = drawing.getSchema().getColumnIndex("trace", "originX");
	
		int entity = drawing.getSchema().getColumnIndex("trace", "value");
		int column = drawing.getSchema().getColumnIndex("trace", "x");
		int row = drawing.getSchema().getColumnIndex("trace", "y");
		int depth = drawing.getSchema().getColumnIndex("trace", "depth");

		// One buffer is reused across records and reallocated only when a reading's length
		// differs.
		float[] buffer = new float[10];
		for (int i = 0; i < drawing.getRecordCount(); i++) {

			DrawState state = drawing.getRecord(i);
			double value = state.getValues().getDouble(entity);
			double x = state.getValues().getDouble(column);
			double y = state.getValues().getDouble(row);
				
			RegionCache tile = getOrCreateTile(x, y);
			double dx = tile.originX - x;
			double dy = tile.originY - y;

				// Only samples within cellHeight of the tile origin are kept.
				if (Math.sqrt((dx * dx) + (dy * dy)) < cellHeight) {

					// Both bounds are inclusive, and a NaN value fails both comparisons, so it is
					// skipped.
					if (!(value >= minValue && value <= maxValue))
						continue;
					DataArray r = state.getReading();

					// Empty readings are skipped before the firstLoad check, so the first
					// non-empty accepted reading sets the layout.
					if (r.getLength() <= 0)
						continue;
					if (firstLoad) {
						firstLoad = false;
						sampleLength = r.getLength();
						// A 200-sample reading with blockSize 10 gives 1 + 20 = 21 blocks.
						blockCount = (1 + (sampleLength / blockSize));
					}

					if (buffer.length != r.getLength()) {
						buffer = new float[r.getLength()];
					}
					r.copyTo(buffer);
					int r1 = state.getValues().getInt(originRow);
					int c1 = state.getValues().getInt(depth);
					int d1 = state.getValues().getInt(originColumn);

					// The buffer's current contents are passed along with the reading's start and
					// step and the block layout; d1, r1 and c1 come from the originY, originX and
					// depth columns.
					QuantizedGrid entry = new QuantizedGrid(d1, r1, c1, r.getStart(), r.getStep(),
							blockCount, blockSize, buffer);
					tile.entries.add(entry);
				}	

		   }
		    // The flush is checked only after all records, so entries can exceed 20000 while the
		    // loop runs.
		    releaseMemory(false); 
		    
		} catch (Exception ex) {
	    	ErrorLogger.log(ex); 
	    	throw ex;  
	    }  
	}

	public void releaseMemory(boolean ignoreLimit)throws Exception {
	    try {  
	    	
	    	// With ignoreLimit false, 19999 entries returns early and 20000 triggers the flush.
	    	if (!ignoreLimit) {
	    		int count = 0;
	    		for (RegionCache tile : tiles) {				
					count += tile.entries.size();				
					}
	    		if (count<20000) {
	    			return ;
	    		}
	    	}	    

			for (RegionCache tile : tiles) {		
				// Each tile is appended to before it is saved.
				tile.append();
				tile.save();				
				}
			
			System.gc(); 
			System.gc(); 
			System.gc(); 
			System.gc(); 
			System.gc(); 
			System.gc(); 
			System.gc(); 	
	      
	      } catch (Exception ex) {
	      	ErrorLogger.log(ex); 
	      	throw ex;  
	      }
	    }
	
	
	
}

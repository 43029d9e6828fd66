/*
 * Maps between world coordinates and a pixel grid of cells. World points are shifted by the
 * centre, rotated by minus angle, divided by the cell's world size and rounded to a cell index,
 * then scaled by pixels per cell and shifted by the pixel offset. The pixel-to-world methods run
 * the same steps backwards. updateTransform must run after parameters change, because it caches
 * the sine, cosine and reciprocals the conversions use and clamps the parameters to usable
 * minimums. Results land in public fields, and resetBounds plus includePoint accumulate the cell
 * range that a set of points covers.
 */
import java.io.RandomAccessFile;

public class Viewport { // Bounds checking and coordinate transforms

	public double centerX	  	= 0.0;
	public double centerY	  	= 0.0;
	public int offsetX         	= 0;   // pixel position of cell 0,0
	public int offsetY         	= 0;
	public int cellsX          	= 1;   // pixels per cell
	public int cellsY          	= 1;
	public double worldWidth  	= 25.0; // world size of one cell
	public double worldHeight 	= 25.0;
	public double angle        	= 0.0; // radians
	/**
	 * Cached by updateTransform from angle and the cell and world sizes; these stay stale until it
	 * runs.
	 */
	protected double cosAngle    = 0.0;
	protected double sinAngle    = 0.0;
	protected double scaleX      = 1.0;
	protected double scaleY      = 1.0;
	protected double invWidth    = 1.0;
	protected double invHeight   = 1.0;

    /**
     * Inclusive cell bounds, either set by setGrid or grown by includePoint after resetBounds.
     */
    protected int minColumn, maxColumn, columns, minRow, maxRow, rows;
	/**
	 * minLocalX and minLocalY are the smallest rotated offsets seen; cornerX and cornerY are that
	 * minimum corner mapped back to world coordinates.
	 */
	public double minLocalX, minLocalY, cornerX, cornerY;

	public static final String
			centerXKey,    centerYKey,
			offsetXKey,    offsetYKey,
			cellsXKey,     cellsYKey,
			worldWidthKey, worldHeightKey,
			angleKey,      unusedKey;

    public static int flipFlag = 0;

    private static final String[] messages;

    static { // the strings are stored XOR-encoded and decoded once when the class loads
        angleKey       = "angle";
        centerXKey     = "centerX";
        cellsYKey      = "cellsY";
        centerYKey     = "centerY";
        worldHeightKey = "worldHeight";
        offsetXKey     = "offsetX";
        worldWidthKey  = "worldWidth";
        cellsXKey      = "cellsX";
        offsetYKey     = "offsetY";
        unusedKey      = decode("");
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        messages = decoded;
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int c = 0; c < chars.length; c++) {
            int m = (c % 5 == 0) ? 115 : (c % 5 == 1) ? 18 :
                    (c % 5 == 2) ? 116 : (c % 5 == 3) ? 92 : 101;
            chars[c] = (char) (chars[c] ^ m);
        }
        return new String(chars).intern();
    }


    /**
     * Outputs of the last conversion; each conversion overwrites them, so read them before the
     * next call.
     */
    public double pointX = 0.0, pointY = 0.0, localX = 0, localY = 0;
    public int pixelX, pixelY, nearestX, nearestY, nearestColumn, nearestRow;

    public double getAngle() {
    	return angle;
    }

    public void setAngle(double angle) {
    	this.angle = angle;
        updateTransform(true);
    }

    public void setOffsetX(int x) {
        offsetX = x;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetY(int y) {
        offsetY = y;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getCellsY() {
        return cellsY;
    }

    public int getCellsX() {
        return cellsX;
    }

    public void setGrid(int columnCount, int rowCount) {
        minColumn = 0;
        minRow = 0;
        columns = columnCount;
        rows = rowCount;
        // Bounds start at 0 and are inclusive; a count of 0 gives a max of -1 and a column count
        // of 0.
        maxColumn = minColumn + columns - 1;
        maxRow = minRow + rows - 1;
    }

    public int getMinColumn() {
        return minColumn;
    }

    public int getMaxColumn() {
        return maxColumn;
    }

    public int getMinRow() {
        return minRow;
    }

    public int getMaxRow() {
        return maxRow;
    }

    public void resetBounds() {
        // Min starts at the largest value and max at the smallest, so the first included point
        // sets both, and the counts read 0 until then.
        minColumn = minRow = Integer.MAX_VALUE;
        maxColumn = maxRow = Integer.MIN_VALUE;
        minLocalX = minLocalY = Double.MAX_VALUE;
    }

    public void includePoint(double x, double y) {
        int flip = flipFlag;
        worldToPixel(x, y);
        minColumn = Math.min(minColumn, nearestX);
        maxColumn = Math.max(maxColumn, nearestX);
        minRow    = Math.min(minRow, nearestY);
        maxRow    = Math.max(maxRow, nearestY);
        minLocalX = Math.min(minLocalX, localX);
        minLocalY = Math.min(minLocalY, localY);
        // Rotates the minimum local corner back by angle and adds the centre, the same mapping
        // pixelToWorld uses.
        cornerX = centerX + cosAngle * minLocalX - sinAngle * minLocalY;
        cornerY = centerY + cosAngle * minLocalY + sinAngle * minLocalX;
        if (flip != 0) {
            ErrorLogger.flag = !ErrorLogger.flag;
        }
    }


    public void includeSquare(double cx, double cy, double size) {
        // size is half the side, and the four corners are converted one by one, so with a non-zero
        // angle the bounds enclose the square as it looks after rotation.
        includePoint(cx-size, cy-size);
        includePoint(cx-size, cy+size);
        includePoint(cx+size, cy-size);
        includePoint(cx+size, cy+size);
    }

    public int getColumnCount() {
        if (maxColumn < minColumn) return 0;
        return maxColumn - minColumn + 1;
    }

    public int getRowCount() {
        if (maxRow < minRow) return 0;
        return maxRow - minRow + 1;
    }

    public Viewport() {

		updateTransform(true);
		resetBounds();

    }

	@Override
	public Viewport clone() {
		// Copies only the view parameters; bounds are not carried over, because
		// updateTransform(true) resets them in the copy.
		Viewport v = new Viewport();
		v.centerX = centerX;
		v.centerY = centerY;
		v.offsetX = offsetX;
		v.offsetY = offsetY;
		v.cellsX = cellsX;
		v.cellsY = cellsY;
		v.worldWidth = worldWidth;
		v.worldHeight = worldHeight;
		v.angle = angle;
		v.updateTransform(true);
		return v;
	}

	public void setWorldSize(double width, double height) {
		
		worldWidth = width;
		worldHeight = height;
		updateTransform(true);    
	}

	public double getWorldHeight() {    
		return worldHeight;    
	}

	public double getWorldWidth() {    
		return worldWidth;    
	}

    public void setCenter(double x, double y) {
    	
    	centerX = x;
    	centerY = y;
    	updateTransform(true);
    	
    }

	public double getCenterX() {
		
		return centerX;
		
	}

	public double getCenterY() {
	
		return centerY;
		
	}
    
    public void read(RandomAccessFile raf) throws Exception {

    	try {
    		int h1 = raf.readInt();
    		
    		// The record is a header int, a version int, four ints and five doubles, 64 bytes in
    		// all, in the order that write uses.
    		if (1000923 != h1) {
        		throw new Exception(messages[1]);
        	}
    		
    		int v = raf.readInt();
    		
    		// Any version other than 1000 falls through to the exception below; errors are logged
    		// and rethrown.
    		if (v == 1000) {
                offsetX   = raf.readInt();
                offsetY   = raf.readInt();
                cellsX    = raf.readInt();
                cellsY    = raf.readInt();
                centerX   = raf.readDouble();
    	        centerY   = raf.readDouble();
    	        worldWidth= raf.readDouble();
    	        worldHeight=raf.readDouble();
    	        angle     = raf.readDouble();
    	                
    	        updateTransform(true);
    	        if (flipFlag == 0) {
    	        	return;
    	        }
        	}
    		throw new Exception(messages[0]);

    	} catch (Exception e) {
    		
    		ErrorLogger.log(e);
    		throw e;
    	}

    }

    public void write(RandomAccessFile raf) {

    	try {
    		
    		int data_hash = 1000923;
    		int data_version = 1000;

    		raf.writeInt(data_hash);
    		raf.writeInt(data_version);
    		
    		if (data_version == 1000) {

                raf.writeInt(offsetX);
                raf.writeInt(offsetY);
                raf.writeInt(cellsX);
                raf.writeInt(cellsY);
                raf.writeDouble(centerX);
                raf.writeDouble(centerY);
                raf.writeDouble(worldWidth);
                raf.writeDouble(worldHeight);
                raf.writeDouble(angle);

    		};
    		
    	} catch (Exception e) {
    		
    		// Failures are logged and not rethrown, unlike in read.
    		ErrorLogger.log(e);
    	}
    	
    }

	public void save(String filepath) {
	
    	try {
    		
    		Config2 config = new Config2();
    
			config.setInt(offsetXKey, offsetX);
			config.setInt(offsetYKey, offsetY);
			config.setInt(cellsXKey, cellsX);
			config.setInt(cellsYKey, cellsY);
			config.setDouble(centerXKey, centerX);
			config.setDouble(centerYKey, centerY);
			config.setDouble(worldWidthKey, worldWidth);
			config.setDouble(worldHeightKey, worldHeight);
			config.setDouble(angleKey, angle);
			
			config.save(filepath);
    		
    	} catch (Exception e) {
    		ErrorLogger.log(e);
    	}
		
	}

	public void load(String filepath) {
		
		try {
    		
    		Config2 config = new Config2();
    		
    		config.load(filepath);
			
			// Zero fallbacks for cell and world sizes are raised to 1 and 10 by updateTransform
			// below.
			offsetX = config.getInt(offsetXKey, 0);
			offsetY = config.getInt(offsetYKey, 0);
			cellsX = config.getInt(cellsXKey, 0);
			cellsY = config.getInt(cellsYKey, 0);
			centerX = config.getDouble(centerXKey, 0.0);
			centerY = config.getDouble(centerYKey, 0.0);
			worldWidth = config.getDouble(worldWidthKey, 0.0);
			worldHeight = config.getDouble(worldHeightKey, 0.0);
			angle = config.getDouble(angleKey, 0.0);

			updateTransform(true);
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		
	}

	public void updateTransform(boolean reset) {

		try {
	        
	    	// Keeps cell sizes at 1 or more, so the scale reciprocals and the integer division in
	    	// pixelToWorld never divide by zero.
	    	cellsX = Math.max(cellsX, 1);
	    	scaleX = 1.0 / cellsX;
	    	cellsY = Math.max(cellsY, 1);
	    	scaleY = 1.0 / cellsY;
	    	cosAngle = Math.cos(angle);
	    	sinAngle = Math.sin(angle);
	    	
	        // A set or loaded world size below 10 becomes 10, which keeps invWidth and invHeight
	        // finite.
	        worldWidth = Math.max(10, worldWidth);
	        worldHeight = Math.max(10, worldHeight);
	        invWidth = 1 / worldWidth;
	        invHeight = 1 / worldHeight;
	        
	        // With reset, every setter that calls this also clears the accumulated bounds.
	        if (reset) {
	        	resetBounds();
	        }

	    } catch (Exception exception) {
	    	
	    	ErrorLogger.log(exception);
	    }
		
	}
	
	
    public void worldToPixel(double worldX, double worldY) {

    	try {
    		
            pointX = worldX;
            pointY = worldY;
            worldX -= centerX;
            worldY -= centerY;

            // Rotates by minus angle: with angle pi/2, a point one unit right of the centre gets
            // localY -1 and localX 0.
            localY = cosAngle * worldY - sinAngle * worldX;
            localX = cosAngle * worldX + sinAngle * worldY;

            // Round to the nearest cell
            nearestX = (int) Math.round(localX * invWidth);
            // With worldWidth 25 and cellsX 1, localX 40 gives 1.6, which rounds to cell 2 and
            // pixel offsetX + 2; Math.round sends halves upward, so -0.5 becomes 0.
            nearestY = (int) Math.round(localY * invHeight);
            // Cell index relative to the current bounds minimum.
            nearestColumn = nearestX - minColumn;
            nearestRow    = nearestY - minRow;

            pixelX = offsetX + cellsX * nearestX;
            pixelY = offsetY + cellsY * nearestY;
            
    		
    	} catch (Exception e) {
    		
    		ErrorLogger.log(e);
    	}
    	
    }

    public void pixelToWorld(int pixelX, int pixelY) {

    	try {
    		
            this.pixelX = pixelX;
            this.pixelY = pixelY;
            // Integer division truncates toward zero, so with cellsX 2 a pixel 3 left of offsetX
            // maps to cell -1, not -2.
            nearestX = (pixelX - offsetX) / cellsX;
            nearestY = (pixelY - offsetY) / cellsY;
    
            localX = worldWidth * nearestX;
            localY = worldHeight * nearestY;
    
            // Turns the cell back by plus angle, undoing the rotation in worldToPixel.
            pointX = centerX + cosAngle * localX - sinAngle * localY;
    		pointY = centerY + sinAngle * localX + cosAngle * localY;
    		
    		
    	} catch (Exception e) {
    		
    		ErrorLogger.log(e);
    	}
    	
    }


    public double pixelToWorldY(double pixelX, double pixelY) {
    	
    	try {
    		
    		// Unlike pixelToWorld, there is no snapping to a cell: with cellsX 2 and worldWidth
    		// 25, 3 pixels give local 37.5. localX and localY are overwritten as a side effect.
    		localX = (pixelX - offsetX) * scaleX * worldWidth;
    		localY = (pixelY - offsetY) * scaleY * worldHeight;
    		
    		return centerY + cosAngle * localY + sinAngle * localX;
    		
    	} catch (Exception e) {
    		
    		ErrorLogger.log(e);
    		
    		return 0.0;
    	}
    }

    
    public double pixelToWorldX(double pixelX, double pixelY) {
    	
    	try {
    		
    		// Same local offsets as pixelToWorldY; getting both X and Y needs two calls, each
    		// recomputing them.
    		localX = (pixelX - offsetX) * scaleX * worldWidth;
    		localY = (pixelY - offsetY) * scaleY * worldHeight;

    		return centerX + cosAngle * localX - sinAngle * localY;
    		
    	} catch (Exception e) {
    		
    		ErrorLogger.log(e);
    		
    		return 0.0;
    	}
    }
    

}

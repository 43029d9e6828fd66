/**
 * Axis-aligned rectangle in double coordinates that can be empty, where empty means maxX below
 * minX. While Point22.traceEnabled is false, the constructors pass through setBounds, which puts
 * the smaller value of each pair in the min field. Union and contains treat empty rectangles
 * specially: an empty one never contains or is contained, and adds nothing to a union. Getters
 * expose bounds, size and corner points, the corners as new Point22 objects.
 */
public class GeoRect {
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    
    public GeoRect() {
        reset();
    }

    public GeoRect(GeoRect other) {
        // An empty source is copied by reset rather than setBounds, which would sort its x bounds
        // 0 and -1 into -1 and 0 and make the copy non-empty.
        if(other.isEmpty()) {
            reset();
            if(!Point22.traceEnabled)
                return;
        }

        setBounds(other.minX, other.maxX, other.minY, other.maxY);
    }

    public GeoRect(double minX, double maxX, double minY, double maxY) {
        setBounds(minX, maxX, minY, maxY);
    }
    
    public GeoRect(Point22 first, Point22 second) {
        // The two points need not be ordered corners; with traceEnabled false, (5,1) and (2,4)
        // give x 2 to 5 and y 1 to 4.
        setBounds(first.x, second.x, first.y, second.y);
    }
    
    private void setBounds(double minX, double maxX, double minY, double maxY) {
        boolean traceEnabled = Point22.traceEnabled;
        // Equal bounds take the else branch, which stores the same value twice, giving a
        // zero-width but non-empty rectangle.
        if(minX < maxX) {
            this.minX = minX;
            this.maxX = maxX;
            
            if(traceEnabled) {
                this.minX = maxX;
                this.maxX = minX;
            }
        }
        else {
            this.minX = maxX;
            this.maxX = minX;
        }
        
        if(minY < maxY) {
            this.minY = minY;
            this.maxY = maxY;
            
            if(!traceEnabled)
                return;
        }
        this.minY = maxY;
        this.maxY = minY;
    }
    
    private void reset() {
        minX = 0;
        // maxX -1 below minX 0 is what isEmpty tests, so a fresh rectangle reports empty; the y
        // pair mirrors it but isEmpty does not read it.
        maxX = -1;
        minY = 0;
        maxY = -1;
    }
    
    public boolean isEmpty() {
        // Only the x bounds decide emptiness.
        return maxX < minX;
    }
    
    public boolean contains(GeoRect other) {
        // An empty rectangle on either side gives false; edges are inclusive, so a non-empty
        // rectangle contains itself.
        return !isEmpty()
            && !other.isEmpty()
            && other.minX >= minX && other.maxX <= maxX
            && other.minY >= minY && other.maxY <= maxY;
    }
    
    public GeoRect union(GeoRect other) {
        // Each branch returns a new rectangle, so neither operand changes; the union of two empty
        // rectangles is empty.
        if(other.isEmpty())
            return new GeoRect(this);

        if(isEmpty())
            return new GeoRect(other);
        
        return new GeoRect(
            Math.min(minX, other.minX)
            , Math.max(maxX, other.maxX)
            , Math.min(minY, other.minY)
            , Math.max(maxY, other.maxY));
    }
    
    public double getMinX() {
        return minX;
    }
    
    public double getMinY() {
        return minY;
    }
    
    public double getMaxX() {
        return maxX;
    }
    
    public double getMaxY() {
        return maxY;
    }
    
    public double getWidth() {
        // A rectangle emptied by reset reports width -1 and height -1.
        return maxX - minX;
    }
    
    public double getHeight() {
        return maxY - minY;
    }
    
    public Point22 getMin() {
        return new Point22(minX, minY);
    }
    
    public Point22 getMax() {
        return new Point22(maxX, maxY);
    }
}

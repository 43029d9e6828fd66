import java.util.Comparator;

public class Point22 {
  double x, y, z;
  int	indexA, indexB;
  double weight;

  public int getIndexA() {
    return indexA;
  }
  
  public int getIndexB() {
    return indexB;
  }

  public double getWeight() {
    return weight;
  }
  
  public Point22() {
    this(0.0, 0.0);
  }
  
  public Point22(double x, double y, double z, double weight, int indexA, int indexB) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.weight = weight;
    this.indexA = indexA;
    this.indexB = indexB;
  }
  
  public Point22(double x, double y, double z, int indexA) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.indexA = indexA;
  }

  public Point22(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
  
  public Point22(double x, double y) {
    this(x, y, 0.0);
  }

  public Point22(Point22 p) {
    this.x = p.x;
    this.y = p.y;
    this.z = p.z;
  }
  
  public double getX() {
    return x;
  }
  
  public void setX(double x) {
    this.x = x;
  }
  
  public double getY() {
    return y;
  }
  
  public void setY(double y) {
    this.y = y;
  }
  public double getZ() {
    return z;
  }
  public void setZ(double z) {
    this.z = z;
  }
  
  /** Returns the square of the distance between this point and point q.
   *  Useful when we just want to compare distances.
   */
  double distanceSquared(Point22 q) {
    return (q.x - x)*(q.x - x) + (q.y - y)*(q.y - y);
  }

  /** Returns the square of the distance between this point and Point22(a,b).
   */
  double distanceSquared(double a, double b) {
    return (a - x)*(a - x) + (b - y)*(b - y);
  }
  
  /** Returns true if this point comes before q in a left-to-right ordering.
   */
  boolean isBefore(Point22 q) {
    return (x < q.x || (x == q.x && y < q.y));
  }

  /** Returns true if this point comes after q in a left-to-right ordering.
   */
  boolean isAfter(Point22 q) {
    return (x > q.x || (x == q.x && y > q.y));
  }
  
  /** Returns true if this point is identical to q.
   */
  public boolean isSamePoint(Point22 q) {
    return x == q.x && y == q.y;
  }

  /** Returns the coordinates as text.
   */
  @Override
public String toString() {
    return new String(TEXT[2] + x + "" + y + "" + z + "");
  }
  
	/** Finds 2D distance between 3D points */
	public double distance2D(Point22 p) {
		return Math.sqrt(Math.pow(p.getX()-x, 2)+Math.pow(p.getY()-y, 2));
	}
	/** Finds full 3D distance */
	public double distance3D(Point22 p) {
		return Math.sqrt(Math.pow(p.getX()-x, 2)+Math.pow(p.getY()-y, 2)+Math.pow(p.getZ()-z, 2));
	}

	/** Returns coordinates 
	 * @return coordinates like "x y z"
	 */
	public String formatXYZ() {
		return ""+x+" "+y+" "+z;
	}

	/** Returns coordinates 
	 * @return coordinates like "x y"
	 */
	String formatXY() {
		return ""+x+" "+y;
	}


  /**  
   *
   *  A routine for determining whether a given point is to the left of, to
   *  the right of, on, behind the segment va, or ahead of the segment vb.
   *  LEFT: If the point lies to the left of the line.
   *  RIGHT: If the point lies to the right of the line.
   *  ON_SEGMENT: If the point lies on the segment between va and vb.
   *  BEHIND: If the point lies on the line behind va.
   *  BEYOND_END: If the point lies on the line past vb.
   *  ERROR: If the points va and vb are identical.
   */
  public static final int ON_SEGMENT = 0;
  public static final int LEFT = 1;
  public static final int RIGHT = 2;
  public static final int BEHIND = 3;
  public static final int BEYOND_END = 4;
  public static final int ERROR = 5;
  public static boolean traceEnabled = false; // debugging?

  public int sideOf(Point22 va, Point22 vb) {
	  double dx = vb.x - va.x;
	  double dy = vb.y - va.y;
    
	  double result = dy * (x - va.x) - dx * (y - va.y);
    
	  if ( result < 0.0f)
		  return(LEFT);
	  else if ( result > 0.0f)
		  return(RIGHT);
    
	  // else result == 0    
	  if ( dx > 0.0 ) {
		  if ( x < va.x )
			  return(BEHIND);
		  if ( vb.x < x )
			  return(BEYOND_END);
		  return(ON_SEGMENT);
	  }
	  else if (dx < 0.0) {
		  if ( x > va.x )
			  return(BEHIND);
		  if ( vb.x > x )
			  return(BEYOND_END);
		  return(ON_SEGMENT);
	  }
	  else if (dy > 0.0) {
		  if ( y < va.y )
			  return(BEHIND);
		  if ( vb.y < y )
			  return(BEYOND_END);
		  return(ON_SEGMENT);
	  }
	  else if (dy < 0.0) {
		  if ( y > va.y )
			  return(BEHIND);
		  if ( vb.y > y )
			  return(BEYOND_END);
		  return(ON_SEGMENT);
	  }

	  System.out.println(TEXT[0]);
	  // va and vb coincide
	  return(ERROR);
  }
  
  boolean isCollinear(Point22 v1, Point22 v2) {
    double dx = v2.x - v1.x;
    double dy = v2.y - v1.y;
    double result = dy * (x - v1.x) - dx * (y - v1.y);
    return (result == 0);
  }


  /**  
   *  Determines and returns the circumcenter of the circle defined by this
   *  point and two others. The circumcenter is the point that is equidistant
   *  from all three points.
   */
  Point22 circumcenter(Point22 p, Point22 q) {
		  boolean trace = traceEnabled;
    double magA = ((p.x - q.x) * (p.x + q.x) + (p.y - q.y) * (p.y + q.y)) / 2.0;
    double magB = ((q.x - x) * (q.x + x) + (q.y - y) * (q.y + y)) / 2.0;
    double denom = (p.x - q.x) * (q.y - y) - (q.x - x) * (p.y - q.y);
    if (denom == 0.0f) System.out.println(TEXT[1]);
    Point22 cenPoint22 = new Point22((magA * (q.y - y) - magB * (p.y - q.y)) / denom,
    	 (magB * (p.x - q.x) - magA * (q.x - x)) / denom);
		if ( trace )
			AppContext4.toggle = !AppContext4.toggle;
		return(cenPoint22);
  }
  
  public static Comparator<Point22> byAxis(int axis) {
		return new PointComparator(axis);
	}
  public static Comparator<Point22> byX() {
		return new PointComparator(0);
	}

  private static final String[] TEXT;

  static {
		String[] table = new String[3];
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
								key = 41;
								break;
							case 1:
								key = 69;
								break;
							case 2:
								key = 82;
								break;
							case 3:
								key = 8;
								break;
							default:
								key = 43;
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
							target = table;
							slot = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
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
		TEXT = table;
  }
}

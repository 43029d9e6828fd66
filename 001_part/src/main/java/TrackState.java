/**
 * Holds a movement from origin to target; compute derives distance and heading from the two points
 * and sets computed. reset clears only active and the four running sums, leaving points, samples,
 * bounds and indexes as they were.
 */
public class TrackState {
  public boolean active = false;
  public boolean computed = false;
  public double originX  = 0;
  public double originY = 0;
  public double targetX = 0;
  public double targetY = 0;
  public double distance = 0;
  public double heading = 0;
  public int index = 0;
  public float lastValue = -9999;
  public float[] samplesX = new float[10];
  public float[] samplesY = new float[10];
  public double sumX = 0;
  public double sumY = 0;
  public double sumXX = 0;
  public double sumXY = 0;
  public double minX = 0;
  public double minY = 0;
  public double maxX = 0;
  public double maxY = 0;
  public int bestIndex = -9999;
  public int lastIndex = -9999;

  public void reset() {
    active = false;
    sumX  = 0;
    sumY = 0;
    sumXX  = 0;
    sumXY = 0; }



 public void compute() {
   computed = true;
   double deltaX = targetX - originX;
   double deltaY = targetY - originY;
   distance = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY) + 1e-40);
   heading = 0;
   // For distances up to 0.01 the heading stays 0; target (0,1) from origin (0,0) gives distance 1
   // and heading pi/2.
   if (distance > 0.01) {
     heading = Math.atan2(deltaY, deltaX); }
    }


  } // end class TrackState

//eof

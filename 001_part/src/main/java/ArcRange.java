public class ArcRange {

  protected boolean reversed = false;
  protected double start = 0;
  protected double span = 0;
  protected double cosStart;
  protected double sinStart ;
  protected double cosEnd;
  protected double sinEnd;
  protected double halfSpanCos = 0;


  public ArcRange() {
    double from = 0;
    double to = 1;
    boolean reversed = true;
    setRange(from, to, reversed); }

  public void onEvent(DataSet event) {  }
    /** Returns true if the input angle, defined in radians, lies within
    * this range's angular span, or within the opposite span if the range is reversed. */
  public boolean isInside(double angle) {
    try {
      double angCos = Math.cos(angle);
      double angSin = Math.sin(angle);
      if (angCos * cosStart + (angSin * sinStart) >= halfSpanCos) return true;
      if (!reversed) return false;
      if (angCos * cosEnd  + (angSin * sinEnd) >= halfSpanCos) return true;
    return false; }
    catch(Exception err) {
      ErrorLogger.log(err);
      return false; } }



    /** Sets up the angular span of this range.
     * @param fromAngle The center direction of the range in radians, wrapped into 0 to 2 pi.
     * @param rangeSize The width of the range in radians, clamped between 0.001 and pi - 0.001.
     * @param mirrorMode Whether the opposite direction is accepted as well. */
    public void setRange(double fromAngle, double rangeSize, boolean mirrorMode) {
     int trace = Viewport.flipFlag;
     try {
     reversed = mirrorMode;
      start = fromAngle;
     span = rangeSize;
     span = Math.max(span, 0.001);
     span = Math.min(span, 3.1405926535897932);
     halfSpanCos = Math.cos(0.5 * span);


     while (start > Math.PI * 2) {
         start -= Math.PI * 2;
         if (trace != 0) break; }
     while (start < 0) {
     start += Math.PI * 2;
     if (trace != 0) break; }
            cosStart = Math.cos(start);
            sinStart = Math.sin(start);
            cosEnd = Math.cos(start + Math.PI);
            sinEnd = Math.sin(start + Math.PI); }

      catch(Exception err) {
        ErrorLogger.log(err); } }


  }  // EOF class ArcRange


//eof

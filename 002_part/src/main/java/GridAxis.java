/**
 * Models a straight axis through an origin point, pointing in the direction of a rotation angle,
 * with stations spaced scale apart. Points are projected onto the axis to get a signed distance,
 * and dividing that by scale and rounding gives a station index. indexToX and indexToY map an
 * index back to a point. includePoint and includeArea widen a min/max index range, which getStart
 * and getEnd turn back into distances. Every setter and loadFrom calls update, which refreshes the
 * cached sine and cosine, keeps scale at 10 or more and clears the range.
 */
public class GridAxis
  implements Projection
{
  /**
   * Returned by the getters and never assigned by the code shown, so both stay 0.
   */
  protected double pivotX = 0.0D;
  protected double pivotY = 0.0D;

  protected double originX = 0.0D;
  protected double originY = 0.0D;

  /**
   * rotation is in radians. Its sine and cosine are cached by update, so after changing rotation
   * any code other than the setters must call update before projecting.
   */
  protected double rotation = 0.0D;
  protected double sinRotation = 0.0D;
  protected double cosRotation = 1.0D;

  protected double scale = 100.0D;
  /**
   * Sentinel bounds, minimum above maximum, so the first included index sets both ends.
   */
  protected int minPixel = 2147483647;
  protected int maxPixel = -2147483648;
  public static final String KEY_PIVOT_X;
  public static final String KEY_ORIGIN_X;
  public static final String KEY_ORIGIN_Y;
  public static final String KEY_SCALE;
  public static final String KEY_ROTATION;

  static
  {
    // the setting keys are stored XOR-encoded
    String[] encoded = { "", "", "", "", "" };
    String[] decoded = new String[5];
    for (int n = 0; n < encoded.length; n++) {
      char[] arrayOfChar = encoded[n].toCharArray();
      int k = arrayOfChar.length;
      int j = 0;
      while (j < k) {
        int key;
        switch (j % 5) {
        case 0:
          key = 106;
          break;
        case 1:
          key = 24;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 26;
          break;
        default:
          key = 102;
          break;
        }
        arrayOfChar[j] = ((char)(arrayOfChar[j] ^ key));
        j++;
      }
      decoded[n] = new String(arrayOfChar).intern();
    }
    // the five setting keys must differ (their encoded text was lost)
    decoded[0] = "originX";
    decoded[1] = "pivotX";
    decoded[2] = "originY";
    decoded[3] = "rotation";
    decoded[4] = "scale";
    KEY_ORIGIN_X = decoded[0];
    KEY_PIVOT_X = decoded[1];
    KEY_ORIGIN_Y = decoded[2];
    KEY_ROTATION = decoded[3];
    KEY_SCALE = decoded[4];
  }

  public double getPivotX()
  {
    return this.pivotX;
  }

  public double getPivotY() {
    return this.pivotY;
  }

  /**
   * Dot product of the offset from the origin with the unit direction (cos, sin). With rotation 0
   * and origin (0, 0), the point (250, 40) gives 250, and a point behind the origin gives a
   * negative value.
   */
  public double projectAlong(double a0, double a1) {
    try {
      return this.cosRotation * (a0 - this.originX) + this.sinRotation * (a1 - this.originY);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }return 0.0D;
  }

  /**
   * Finds the foot of the perpendicular on the axis (origin plus the projected distance times the
   * direction) and returns the straight distance to it. For (250, 40) on a horizontal axis through
   * (0, 0), the foot is (250, 0) and the result is 40.
   */
  public double distanceToLine(double a0, double a1)
  {
    try {
      double d1 = this.cosRotation * (a0 - this.originX) + this.sinRotation * (a1 - this.originY);

      double d2 = this.originX + d1 * this.cosRotation;
      double d3 = this.originY + d1 * this.sinRotation;
      double d4 = a0 - d2;
      double d5 = a1 - d3;

      return Math.sqrt(d4 * d4 + d5 * d5);
    } catch (Exception localException) {
      ErrorLogger.log(localException);
    }return 0.0D;
  }

  /**
   * Copies scale, rotation and origin through the setters, so the copy gets fresh cached
   * trigonometry and an empty range rather than this axis's included points.
   */
  @Override
  public Projection clone()
  {
    GridAxis localGridAxis = new GridAxis();
    localGridAxis.setScale(this.scale);
    localGridAxis.setRotation(this.rotation);
    localGridAxis.setOrigin(this.originX, this.originY);

    return localGridAxis;
  }

  /**
   * Like the other setters, this resets the included range, because stored indices depend on the
   * old geometry.
   */
  public void setScale(double a0) {
    this.scale = a0;
    update(true);
  }

  public double getRotation() {
    return this.rotation;
  }
  public void setRotation(double a0) {
    this.rotation = a0;
    update(true);
  }
  public double getOriginX() {
    return this.originX;
  }
  public double getOriginY() {
    return this.originY;
  }
  public void setOrigin(double a0, double a1) {
    this.originX = a0;
    this.originY = a1;
    update(true);
  }

  @Override
  public void saveTo(String a0)
  {
    try {
      ReportWriter localReportWriter = new ReportWriter();
      localReportWriter.put(KEY_ORIGIN_X, this.originX);
      localReportWriter.put(KEY_ORIGIN_Y, this.originY);
      localReportWriter.put(KEY_SCALE, this.scale);
      localReportWriter.put(KEY_ROTATION, this.rotation);

      localReportWriter.save(a0);
    }
    catch (Exception localException) {
      ErrorLogger.log(localException);
    }
  }

  /**
   * Keys absent from the file fall back to origin (0, 0), scale 1000 and rotation 0. A load
   * failure is logged and leaves the fields partly assigned.
   */
  @Override
  public void loadFrom(String a0)
  {
    try {
      ReportWriter localReportWriter = new ReportWriter();
      localReportWriter.load(a0);

      this.originX = localReportWriter.getDouble(KEY_ORIGIN_X, 0.0D);
      this.originY = localReportWriter.getDouble(KEY_ORIGIN_Y, 0.0D);
      this.scale = localReportWriter.getDouble(KEY_SCALE, 1000.0D);
      this.rotation = localReportWriter.getDouble(KEY_ROTATION, 0.0D);
      update(true);
    }
    catch (Exception localException) {
      ErrorLogger.log(localException);
    }
  }

  @Override
  public void resetRange() {
    this.minPixel = 2147483647;
    this.maxPixel = -2147483648;
  }

  /**
   * Includes the four corners of a square of half-width a2 centred on (a0, a1). With scale 100 on
   * a horizontal axis, centre (250, 40) and a2 = 10, the corners project to 240 and 260, giving
   * indices 2 and 3.
   */
  @Override
  public void includeArea(double a0, double a1, double a2)
  {
    includePoint(a0 - a2, a1 - a2);
    includePoint(a0 - a2, a1 + a2);
    includePoint(a0 + a2, a1 - a2);
    includePoint(a0 + a2, a1 + a2);
  }

  public void includePoint(double a0, double a1)
  {
    int i = toIndex(a0, a1);

    this.minPixel = Math.min(this.minPixel, i);
    this.maxPixel = Math.max(this.maxPixel, i);
  }

  /**
   * a0 chooses whether the included range is cleared. Every caller shown passes true.
   */
  @Override
  public void update(boolean a0) {
    try {
      this.cosRotation = Math.cos(this.rotation);
      this.sinRotation = Math.sin(this.rotation);

      // Keeps the station spacing at 10 or more, so setScale(5) stores 10 and toIndex never
      // divides by zero or by a tiny value.
      this.scale = Math.max(10.0D, this.scale);

      if (a0)
        resetRange();
    }
    catch (Exception localException) {
      ErrorLogger.log(localException);
    }
  }

  /**
   * The point at station a0 lies a0 times scale along the direction from the origin. Index 3 at
   * scale 100 on a horizontal axis through (0, 0) gives x = 300.
   */
  @Override
  public double indexToX(int a0)
  {
    try {
      return this.originX + this.cosRotation * (a0 * this.scale);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }return 0.0D;
  }

  @Override
  public double indexToY(int a0)
  {
    try {
      return this.originY + this.sinRotation * (a0 * this.scale);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }return 0.0D;
  }

  /**
   * Math.round rounds halves upward, so a projected distance of 250 at scale 100 (2.5 stations)
   * maps to index 3, and -250 maps to -2.
   */
  @Override
  public int toIndex(double a0, double a1)
  {
    try {
      double d1 = projectAlong(a0, a1);
      return (int)Math.round(d1 / this.scale);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }return 0;
  }

  @Override
  public double getScale() {
    return this.scale;
  }

  /** the direction of the axis (radians from the x axis, counter-clockwise): the rotation */
  public double getAngle() {
    return this.rotation;
  }

  /** the spacing of the stations along the axis: the scale */
  public double getStep() {
    return this.scale;
  }

  /** the distance along the axis of the first station the included points reach */
  public double getStart() {
    // Before any point is included this multiplies the sentinel Integer.MAX_VALUE, and getEnd
    // multiplies Integer.MIN_VALUE, so start lies above end until includePoint runs.
    return this.minPixel * this.scale;
  }

  /** the distance along the axis of the last station the included points reach */
  public double getEnd() {
    return this.maxPixel * this.scale;
  }
}

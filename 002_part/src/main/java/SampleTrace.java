//*************************************************************************
//**********  SAMPLE TRACE  ***********************************************
//*************************************************************************
/**
 *  Holds an origin point and a growing list of long samples.
 *
 ******************************************************************************/

public class SampleTrace {

  public double originX;
  public double originY;
  /**
   * The number of samples stored so far, which is also the index the next addSample writes to.
   */
  public int count;
  public LongList samples;

  final TraceOwner owner;

  /**
   * Starts with no samples and a count of 0; the origin is kept exactly as given.
   */
  public SampleTrace(TraceOwner owner, double startX, double startY) {
    this.owner = owner;
    count = 0;
    samples = new LongList();
    originX = startX;
    originY = startY;
  }

  public void addSample(long sample) {
    try {
      // count advances only after set succeeds; if set throws, the error is logged and the next
      // sample is written to the same index.
      samples.set(count, sample);
      count++;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

}; //class SampleTrace

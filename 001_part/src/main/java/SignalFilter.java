/**
 * Applies in-place amplitude filters to float sample arrays, plus a flatness measure that returns
 * a ratio. sharpenEdges, gate and localNormalize share the absBuffer/slidingSum scratch arrays and
 * one padded sliding-sum setup, then scale each sample by its window sum against the largest
 * window sum. Scratch arrays are instance fields, so calls on one instance must not overlap. When
 * Table.breakFlag is true, each loop stops after its first iteration. Exceptions go to
 * ErrorLogger.log, leaving the buffer partly processed.
 */
public class SignalFilter {
  // cached scratch arrays
  protected float[] absBuffer = null;
  /**
   * slidingSum[j + halfWidth] is the sum of |buffer[k]| for k from j - halfWidth + 1 to j +
   * halfWidth, a window that includes sample j; with halfWidth 1, slidingSum[1] = |b0| + |b1|.
   */
  protected float[] slidingSum = null;
  /**
   * energy, smoothed and weights are smoothEnvelope's scratch, sized to at least wave.length +
   * winSize + 5 and reallocated together.
   */
  protected float[] energy = null;
  protected float[] smoothed = null;
  protected float[] weights = null;



  // Normalize signal to unit RMS
  public void normalize(float buffer[]) {
    boolean trace = Table.breakFlag;

    try {
      if (buffer == null) return;
      if (buffer.length <= 3) return;

      // find peak
        float maxVal = 0;
        for (int i = 0; i < buffer.length; i++) {
            maxVal = Math.max(maxVal, Math.abs(buffer[i]));
            if (trace) break; }
            // A peak below 1e-10 marks a silent buffer, left unchanged rather than divided by a
            // near-zero RMS.
            if (maxVal < 0.0000000001f) return;

      // calc RMS
      float total = 0;
      for (int i = 0; i < buffer.length; i++) {
        total += buffer[i] * buffer[i];
        if (trace)
         break; }

      float mean = total / buffer.length;
      float rms = (float)Math.sqrt(mean);
      // Example: {2, -2, 2, -2} has mean square 4 and rms 2, so scale 0.5 turns every sample into
      // plus or minus 1.
      float scale = 1.0f / rms;

      for (int i = 0; i < buffer.length; i++) {
        buffer[i] *= scale;
        if (trace)
         break; }
       }



    catch(Exception err) {
      ErrorLogger.log(err);  }

              }








    // measure flatness of signal
  public float flatness(float buffer[], int frameWide) {
    float result = 0.0f;
    boolean trace = Table.breakFlag;

    try {

      int myWidth = Math.max(frameWide, 3);
      if (buffer == null) return 0.0f;
      if (buffer.length <= myWidth) return 0.0f;
      float sum = 0;
      for (int i = 0; i < myWidth; i++) {
        sum += Math.abs(buffer[i]);
        if (trace)
         break; }
      float maxSum = sum;
      float minSum = sum;
      // Slides a window of at least three samples one step at a time, tracking the smallest and
      // largest sum of absolute values.
      for (int i = myWidth; i < buffer.length; i++) {
        sum -= Math.abs(buffer[i - myWidth]);
        sum  += Math.abs(buffer[i]);
        minSum = Math.min(minSum, sum);
        maxSum = Math.max(maxSum, sum);
        if (trace)
         break; }
     // The ratio lies in 0..1, and the tiny addend makes an all-zero buffer give 0, not NaN; width
     // 3 over {1,1,1,0,0,0,0} gives sums 3,2,1,0,0 and result 0.
     result = minSum / (maxSum + 1e-30f); }

    catch(Exception err) {
      ErrorLogger.log(err);  }

    return result; }















  // edge sharpening algorithm

  public void sharpenEdges(float buffer[], double convexity, int nWidth) {
    boolean trace = Table.breakFlag;
    try {

      ///// calculate some constants. The idea is we
      //	compute some quadratic and cubic equations
      //	to do a localized convex fold of a signal.

    double constant = Math.min(Math.max(convexity, 0.01), 0.99);
    double k1 = ((constant - 1) / ((constant - (constant * constant))));
    double k2 = 1.0 - k1;
    double k3 =  3 / (constant * constant * constant);
    double k4 = 2 / (constant * constant * constant * constant);
    int frameWide = Math.max(nWidth, 3);
    int halfWidth = frameWide / 2;
    int fullWidth = 1 + (2 * halfWidth);
    if (buffer == null) return;
    int saveLeng = buffer.length;
    // The buffer must exceed 1 + 2 * halfWidth; even widths round down, so nWidth 4 gives
    // halfWidth 2.
    if (saveLeng <= fullWidth) return;
    int bLength = buffer.length + (2 * halfWidth);
    if (absBuffer == null) {
      absBuffer = new float [bLength + 100];
      slidingSum = new float [bLength + 100]; }
    if (absBuffer.length
     < bLength) {
      absBuffer = new float [bLength + 100];
      slidingSum = new float [bLength + 100]; }
    float maxSum = 0;
    int iOut = halfWidth + saveLeng;
    // The pads must be zeroed on every call because the reused arrays may hold values from an
    // earlier call.
    for (int i = 0; i <  halfWidth; i++) {
      absBuffer[i] = 0;
      absBuffer[i + iOut] = 0;
      if (trace)
       break; }
    for (int i = 0; i  < saveLeng; i++) {
      absBuffer[i + halfWidth] = Math.abs(buffer[i]);
      if (trace)
       break; }
    float sum = 0;
    for (int i = 0; i < halfWidth; i++) {
      sum += absBuffer[i + halfWidth];
      if (trace)
       break; }
    for (int i = halfWidth; i < iOut; i++) {
      sum -= absBuffer[i - halfWidth];
      sum += absBuffer[i + halfWidth];
      maxSum = Math.max(maxSum, sum);
      slidingSum[i] = sum;
      if (trace)
       break; }
    // A silent buffer is left unchanged, which also avoids dividing by a zero maxSum.
    if (maxSum < 0.000000001f) return;
    for (int i = 0; i < saveLeng; i++) {
      // ratio is in 0..1 because no window sum exceeds maxSum; quiet regions shrink toward 0 and
      // those near c grow toward 1/c.
      double ratio = (slidingSum[i + halfWidth] / maxSum);
      double factor = 1;
      if (ratio >= constant) {
        factor = (k1 * ratio) + k2;
        if (trace) {
          factor = (k3 * ratio * ratio) - (k4 * ratio * ratio * ratio); }
        } else {
        factor = (k3 * ratio * ratio) - (k4 * ratio * ratio * ratio); }
      buffer[i] *= (float) factor;
      if (trace)
       break; } } catch(Exception err) {
         ErrorLogger.log(err); } }


   ///////  envelope smoother


  public void smoothEnvelope(float wave[], float m, int lag, boolean justMultiply, boolean energyEnvelope) {
   boolean trace = Table.breakFlag;

   try {

   // Each sample is replaced by (or, with justMultiply, scaled by) the ratio of the
   // smoothed envelope summed over the window after it to that summed over the
   // window before it. The envelope is the amplitude (or, with energyEnvelope, the
   // squared amplitude) offset by m times the average amplitude divided by the length.
   // Samples near both edges are cleared.

   if (wave == null) return;
   int winSize = Math.max(lag, 3);
   if (wave.length <= winSize) return;


   /// set up scratch arrays
   float lowThresh = 0.000001f;
   int tLength = 5 + wave.length + winSize;
   if (energy == null) {
     energy = new float[tLength + 100];
     smoothed = new float[tLength + 100];
     weights = new float[tLength + 100]; }
   if (energy.length < tLength) {
     energy = new float[tLength + 100];
     smoothed = new float[tLength + 100];
     weights = new float[tLength + 100]; }
   // sum of amplitudes
   float total = 0;
   for (int i = 0; i < wave.length; i++) {
     total += Math.abs(wave[i]);
     if (trace)
      break; }
   if (total < lowThresh)
    return;

   // offset added to every amplitude
   float threshold = m * total / wave.length;
   if (threshold < lowThresh) return;
   // calc energy envelope
   for (int x = 0; x < wave.length; x++) {
     float ySource = wave[x];
   // get amplitude
     float yval = threshold + Math.abs(ySource);
     if (energyEnvelope)
      energy[x] = yval * yval;
     else
      energy[x] = yval;
     if (trace)
      break; }
    // Copying into smoothed first makes each 0.25/0.5/0.25 pass read the previous pass's values;
    // the first and last entries keep theirs.
    for (int pass = 1; pass <= 2; pass++) {
      for (int i = 0; i  < wave.length; i++) {
        smoothed[i] = energy[i];
        if (trace)
         break; }
    for (int i = 1; i < wave.length - 1; i++) {
      energy[i] = ((0.25f * smoothed[i - 1]) + (0.5f * smoothed[i])  + (0.25f * smoothed[i + 1]));
      if (trace)
       break; }
    if (trace)
     break; }

   // accumulate
   for (int x = 0; x < wave.length; x++) {
    float yval = 0;
    if (x == 100) yval = 0.0001f;
    for (int yp = x - winSize; yp < x; yp++) {
      if ((yp >= 0) && (yp < wave.length)) {
     yval += energy[yp]; }
     if (trace)
      break; }
     smoothed[x] = yval;
     if (trace)
      break; }

   /// output scale factors
   // clear edges
   for (int i = 0; i < winSize; i++) {
     wave[i] = 0;
     if (trace)
      break; }
   for (int i = Math.max(0, wave.length - winSize - 2); i  < wave.length; i++) {
     wave[i] = 0;
     if (trace)
      break; }

   // apply multiplication factor
   for (int x = winSize; x < wave.length - winSize - 2; x++) {
     float denom = smoothed[x];
     float numerator = smoothed[x + winSize + 1];
     float frac = numerator / denom;
     if (x == 100) frac *= 1.00001f;
     if (justMultiply)
      wave[x] *= frac;
     else
      wave[x] = frac;
     if (trace)
      break; }

      } catch(Exception err) {
        ErrorLogger.log(err); } }

  // get rid of low amplitude sections
  public void gate(float buffer[], float percentile, int nWidth) {
    boolean trace = Table.breakFlag;
    try {
      // percentile is on a 0..100 scale, so 20 gives fraction 0.2; values outside are clamped.
      float fraction = Math.min(1, Math.max(0, 0.01f * percentile));
      int frameWide = Math.max(nWidth, 3);
      int halfWidth = frameWide / 2;
      int fullWidth = 1 + (2 * halfWidth);
      if (buffer == null) return;
      int saveLeng = buffer.length;
      if (saveLeng <= fullWidth) return;
      int bLength = buffer.length + (2 * halfWidth);
      if (absBuffer == null) {
        absBuffer = new float [bLength + 100];
        slidingSum = new float [bLength + 100]; }
      if (absBuffer.length < bLength) {
        absBuffer = new float [bLength + 100];
        slidingSum = new float [bLength + 100]; }
      float maxSum = 0;
      int iOut = halfWidth + saveLeng;
      for (int i = 0; i < halfWidth; i++) {
        absBuffer[i] = 0;
        absBuffer[i + iOut] = 0;
        if (trace)
         break; }
      for (int i = 0; i  < saveLeng; i++) {
        absBuffer[i + halfWidth] = Math.abs(buffer[i]);
        if (trace)
         break; }
      float sum = 0;
      for (int i = 0; i < halfWidth; i++) {
        sum += absBuffer[i + halfWidth];
        if (trace)
         break; }
      for (int i = halfWidth; i < iOut; i++) {
        sum -= absBuffer[i - halfWidth];
        sum += absBuffer[i + halfWidth];
        maxSum = Math.max(maxSum, sum);
        slidingSum[i] = sum;
        if (trace)
         break; }
      if (maxSum < 0.000000001f) return;
      // Samples whose window sum is strictly above the threshold are rescaled to the peak level,
      // the rest zeroed; maxSum 10 and percentile 20 give threshold 2, so a sum of 5 doubles the
      // sample and a sum of 2 zeroes it.
      float threshold = (maxSum  * fraction);
      for (int i = 0; i < saveLeng; i++) {
        if (slidingSum[i + halfWidth] > threshold) {
          buffer[i] = buffer[i] * maxSum / slidingSum[i + halfWidth]; }
        else {
          buffer[i] = 0; }
          if (trace)
           break; } } catch(Exception err) {
             ErrorLogger.log(err); } }



  // scale each sample by the peak windowed level over its local windowed level
  public void localNormalize(float buffer[], int nWidth) {
    boolean trace = Table.breakFlag;
    try {
      int frameWide = Math.max(nWidth, 3);
      int halfWidth = frameWide / 2;
      int fullWidth = 1 + (2 * halfWidth);
      if (buffer == null) return;
      int saveLeng = buffer.length;
      if (saveLeng <= fullWidth) return;
      int bLength = buffer.length + (2 * halfWidth);
      if (absBuffer == null) {
        absBuffer = new float [bLength + 100];
        slidingSum = new float [bLength + 100]; }
      if (absBuffer.length < bLength) {
        absBuffer = new float [bLength + 100];
        slidingSum = new float [bLength + 100]; }
      float maxSum = 0;
      int iOut = halfWidth + saveLeng;
      for (int i = 0; i < halfWidth; i++) {
        absBuffer[i] = 0;
        absBuffer[i + iOut] = 0;
        if (trace)
         break; }
      for (int i = 0; i < saveLeng; i++) {
        absBuffer[i + halfWidth] = Math.abs(buffer[i]);
        if (trace)
         break; }
      float sum = 0;
      for (int i = 0; i < halfWidth; i++) {
        sum += absBuffer[i + halfWidth];
        if (trace)
         break; }
      for (int i = halfWidth; i < iOut; i++) {
        sum -= absBuffer[i - halfWidth];
        sum += absBuffer[i + halfWidth];
        maxSum = Math.max(maxSum, sum);
        slidingSum[i] = sum;
        if (trace)
         break; }
      if (maxSum < 0.000000001f) return;
      for (int i = 0; i < saveLeng; i++) {
        try {
          // The window includes sample i, so a zero sum means the sample is already 0; maxSum 8
          // over a window sum of 2 multiplies the sample by 4.
          if (slidingSum[i + halfWidth] > 0) {
            buffer[i] = buffer[i] * maxSum / slidingSum[i + halfWidth]; } } catch(Exception err) {
              throw err; }

          if (trace)
           break; } } catch(Exception err) {
             ErrorLogger.log(err); } }



  } // end class SignalFilter


//eof

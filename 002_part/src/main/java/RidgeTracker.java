/*
 * Estimates, for each frame of a spectrogram-like DataSet, how far each bin's content drifts per
 * frame step, and builds a smoothed copy by averaging neighboring frames along that drift.
 * trackRidges calls prepare to size the window and shift range and to allocate one padded Series
 * and one Buffer per neighbor row. For each frame it then loads the neighbor frames into those
 * Series and calls trackFrame. trackFrame uses compareFrames to fill each row's correlation Buffer
 * and sumPeakAt to turn them into a score per shift, then writes offsets and values, which
 * updateDisplay can blend back into the records.
 */
import java.util.ArrayList;

public class RidgeTracker {

    /**
     * Set true only after trackRidges has processed every frame; trackRidges and prepare both
     * reset it first.
     */
    protected boolean ready = false;

    public boolean isReady() { return ready; }

    /**
     * Per frame and bin, the drift in bins per frame step found by trackFrame, sized frameCount by
     * binCount in prepare.
     */
    public float[][] offsets = null;

    /**
     * Per frame and bin, the average of the neighbor frames sampled along the drift in offsets;
     * updateDisplay reads it.
     */
    public float[][] values = null;

    /**
     * Score from sumPeakAt for each shift in -kernelRadius..kernelRadius, stored at shift +
     * kernelRadius so the parabolic fit can read the neighbors of the maximum.
     */
    protected float[] kernelWeights;

    /**
     * One padded frame per row f + windowRadius, holding neighbor frame t + f; closed marks the
     * rows that received data.
     */
    protected ArrayList<Series> frameBuffers = new ArrayList<Series>();

    /**
     * Correlation results per row, indexed like frameBuffers; dirty marks rows with any positive
     * correlation for the current bin.
     */
    protected ArrayList<Buffer> peakResults = new ArrayList<Buffer>();

    /**
     * windowRadius is the number of frames on each side, windowSize and halfWindow set the bin
     * span compared in compareFrames, and kernelRadius bounds the shifts searched.
     */
    protected int windowRadius, windowSize, kernelRadius, halfWindow;

    /**
     * Lowest and highest row filled for the current frame in trackRidges.
     */
    protected int minTrack, maxTrack;

    /**
     * bufferOffset is the zero padding before bin 0 in each Series; bufferLength is the whole
     * Series, padded on both sides.
     */
    protected int bufferOffset, bufferLength;

    protected DataSet spectrogram;

    protected int binCount, frameCount;

    /**
     * Both are taken from the first record's step by prepare; binHz converts the two windows into
     * bin counts.
     */
    protected float binHz, sampleRate;

    protected float timeWindow, frequencyWindow;


//======[ Test ]===================================================================================

    public static void runDemo() {
        try {
        DataSet spectro = new DataSet();
        DrawState rec;

        // Ten records of 200 samples each, a sine with a 10-sample period whose phase moves 1.66
        // samples per record, with step 4.
        double HZ = 0.1;
        float gain = 4;
        float[] samples = new float[200];

        for (int time = 0; time < 10; time++) {
            rec = spectro.newRecord();
            double phase = 1.66 * time;

            for (int i = 0; i < samples.length; i++)
                samples[i] =
                    (float) Math.sin(Math.PI * 2 *  HZ * (i - phase));

            rec.getReading().setSamples(samples, samples.length);
            rec.getReading().setStep(gain);
        }

        RidgeTracker spectTrack = new RidgeTracker();

        // With step 4 these give kernelRadius round(12 / 4) * 2 = 6, and windowSize round(40 / 4)
        // = 10, which is raised to 12, so halfWindow is 6 and windowSize 13.
        spectTrack.trackRidges(spectro, 2, gain * 10, gain * 3);
        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    public void updateDisplay(double strength) {
        try {
        // Strength is a percentage clamped to 0..1, so 25 mixes a quarter of the tracked value
        // with three quarters of the record value, and 150 replaces the record outright.
        float l = Math.max(0, (float) strength * 0.01f);
        l = Math.min(1, l);

        float[] buffer = new float[binCount];

        for (int t = 0; t < spectrogram.getRecordCount(); t++) {
            DrawState record = spectrogram.getRecord(t);

            // Needs values from a finished trackRidges on the same spectrogram; each record's
            // samples are overwritten, so repeated calls blend against data that is already
            // blended.
            record.getReading().copyTo(buffer);

            for (int i = 0; i < binCount; i++) {
                buffer[i] = l * values[t][i] + (1 - l) * buffer[i];
            }

            record.getReading().setSamples(buffer, binCount);
        }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void trackRidges(DataSet spectrogram, int windowRadius,
            float timeWindow, float frequencyWindow) {
        try {
        // Cleared first so isReady stays false if prepare rejects the data or an exception is
        // logged partway through.
        ready = false;

        this.spectrogram = spectrogram;
        this.windowRadius = windowRadius;
        this.timeWindow = timeWindow;
        this.frequencyWindow = frequencyWindow;

        // Clamped to 1..10, giving 3 to 21 neighbor rows; prepare sizes kernelRadius and the row
        // lists from this clamped value.
        this.windowRadius = Math.max(1, windowRadius);
        this.windowRadius = Math.min(10, this.windowRadius);

        if (!prepare()) return;

        float[] absFFT = new float[binCount];
        float[] phases = new float[binCount];

        PhaseShifter fft = new PhaseShifter(binCount);

        // Each frame t rebuilds the whole window of rows, so a record is read up to 2 *
        // windowRadius + 1 times.
        for (int t = 0; t < this.spectrogram.getRecordCount(); t++) {

            maxTrack = 0;
            minTrack = 100000;

            for (int f = -this.windowRadius; f <= this.windowRadius; f++) {

                int row = f + this.windowRadius;

                Series frame = frameBuffers.get(row);

                // Zeroing clears the previous frame's data, so rows outside the sequence and the
                // padding compare as zero.
                for (int k = 0; k < frame.xs.length; k++) {
                    frame.xs[k] = 0.0f;
                    frame.ys[k] = 0.0f;
                }

                try {
                    frame.closed = false;

                    // Near the ends of the sequence, rows that fall outside stay zero with closed
                    // false, and trackFrame skips them.
                    if (t + f < 0 || t + f >= frameCount) continue;

                    DrawState data = this.spectrogram.getRecord(t + f);
                    data.getReading().copyTo(absFFT);

                    // The magnitudes are copied first because shift works in place on phases,
                    // which leaves absFFT intact for xs.
                    System.arraycopy(absFFT, 0, phases, 0, binCount);

                    fft.shift((float) Math.PI / 2, phases);

                    for (int i = 0; i < binCount; i++) {
                        // Data starts at bufferOffset, so the compareFrames window and its shift
                        // can run past either end of the bins into zeros.
                        frame.xs[i + bufferOffset] = absFFT[i];
                        frame.ys[i + bufferOffset] = phases[i];
                    }

                    frame.closed = true;

                    maxTrack = Math.max(maxTrack, row);
                    minTrack = Math.min(minTrack, row);

                } catch (Exception e) {
                    throw e;
                }
            }

            trackFrame(t);
        }

        // Reached only after every frame; an early return from prepare leaves it false.
        ready = true;
        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    protected void trackFrame(int t) {
        try {
        // The centre row, f = 0, is frame t itself.
        Series focus = frameBuffers.get(windowRadius);

        // Determine the actual peak location

        for (int i = 0; i < binCount; i++) {
            // These defaults, no drift and the raw value, stay in place when fewer than two rows
            // correlate.
            offsets[t][i] = 0.0F;
            values[t][i] = focus.xs[i + bufferOffset];

            int peaks = 0;

            for (int f = -windowRadius; f <= windowRadius; f++) {
                int row = f + windowRadius;

                Buffer dest = peakResults.get(row);
                Series source = frameBuffers.get(row);

                try {
                    dest.dirty = false;

                    if (!source.closed) continue;

                    // The focus row is also compared with itself, which at shift 0 scores 1
                    // whenever its window holds energy.
                    compareFrames(focus, source, i, dest);

                } catch (Exception e) {
                    throw e;
                }

                try {
                    if (dest.dirty) peaks++;
                } catch (Exception e) {
                    throw e;
                }

            }

            if (peaks < 2) continue;

            // maxScore starts at 0, so when no shift scores above zero the offset stays 0.
            float maxScore = 0.0f;
            int maxOffset = 0;

            for (int d = -kernelRadius; d <= kernelRadius; d++) {
                float score = sumPeakAt(d);

                if (score > maxScore) {
                    maxOffset = d;
                    maxScore = score;
                }

                // Every score is stored before the fit below reads them.
                kernelWeights[d + kernelRadius] = score;
            }

            try {
                offsets[t][i] = maxOffset;

                // The fit needs both neighbors of the maximum, so a maximum at either end of the
                // range is kept as a whole shift.
                if (maxOffset > -kernelRadius && maxOffset < kernelRadius) {
                    // Example: scores a = 0.5, b = 1 and c = 0.7 around maxOffset m give m - 0.1 /
                    // (2 * (0.6 - 1)) = m + 0.125, which moves toward the larger neighbor.
                    double a = kernelWeights[maxOffset + kernelRadius - 1];
                    double b = kernelWeights[maxOffset + kernelRadius + 0];
                    double c = kernelWeights[maxOffset + kernelRadius + 1];
                    // parabolic interpolation of the peak position
                    offsets[t][i] = (float) maxOffset - (float) (0.5 * (c - a) / (2.0 * (0.5 * (c + a) - b)));
                }

            } catch (Exception e) {
                throw e;
            }

        }

        // Generate the filtered data

        for (int i = 0; i < binCount; i++) {
            // The shift was found across windowRadius frames, so dividing gives the drift per
            // frame step; shift 6 with radius 2 becomes 3 bins per frame.
            offsets[t][i] /= windowRadius;

            double total = 0;
            // A tiny starting weight keeps the division finite when every row is skipped, and then
            // the result is 0.
            double weight = 1 * 1e-20;
            int skipped = 0;

            for (int f = -windowRadius; f <= windowRadius; f++) {
                int row = f + windowRadius;
                Series source = frameBuffers.get(row);

                if (!source.closed) continue;

                // Row f is read at the bin moved by f times the drift, split into an integer index
                // and a fraction for linear interpolation; drift 0.5 with f = -1 at bin 10 reads
                // halfway between bins 9 and 10.
                float warpScale = i + bufferOffset + offsets[t][i] * f;
                int index = (int) warpScale;
                warpScale -= index;

                try {
                    // Positions that touch either end of the padded Series are skipped and add
                    // nothing to weight.
                    if (index <= 0 || index >= source.xs.length - 1) {
                        skipped++;
                        continue;
                    }

                    total = total + (1.0f - warpScale) * source.xs[index]
                            + warpScale * source.xs[index + 1];
                    weight++;

                } catch (Exception e) {
                    throw e;
                }

            }

            try {
                values[t][i] = (float) (total / weight);

                // Prints one line per bin, for frame 5 only, formatting the bin, raw value, drift
                // and filtered value with debugFormat.
                if (t == 5)
                    System.out.println(
                            String.format(debugFormat,
                            i, focus.xs[i + bufferOffset], offsets[t][i], values[t][i]));

            } catch (Exception e) {
                throw e;
            }

        }

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    /**
     * Combines the dirty rows' correlations for one shift across the whole window: row f is read
     * at shift * f / windowRadius, so nearer rows expect proportionally smaller shifts. With
     * windowRadius 2, kernelRadius 4 and shift 3, row 1 reads halfway between entries 5 and 6, and
     * row -2 reads entry 1.
     */
    protected float sumPeakAt(int shift) {
        try {
        float result = 0.0f;

        for (int f = -windowRadius; f <= windowRadius; f++) {
            int row = f + windowRadius;
            Buffer peaks = peakResults.get(row);

            if (!peaks.dirty) continue;

            float index = (float) shift * f / windowRadius + kernelRadius;
            int left = (int) index;
            float warp = index - left;

            // Since the shift never exceeds kernelRadius and f never exceeds windowRadius, the
            // index lies in 0..2 * kernelRadius; the checks keep left and left + 1 inside the
            // array.
            if (left >= 0)
                result += (1.0f - warp) * peaks.values[left];

            if (left + 1 < peaks.values.length)
                result += warp * peaks.values[left + 1];
        }

        return result;

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
        // Returned only after an exception has been logged.
        return 0.0f;
    }

    // XOR-decoded format of the debug row printed by trackFrame
    private static final String debugFormat;
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by character position.
            switch (i % 5) {
                case 0: key = 57; break;
                case 1: key = 41; break;
                case 2: key = 101; break;
                case 3: key = 56; break;
                default: key = 11; break;
            }
            chars[i] ^= key;
        }
        debugFormat = new String(chars).intern();
    }

    protected void scanNeighbors(Series focus, int f0, Buffer results) {
        try {
        for (int d = -kernelRadius; d <= kernelRadius; d++) {
            for (int f = windowRadius; f <= windowRadius; f++) {

            }

            double crossFrame = 0.0;
            double crossValue = 0.0;
            double fromValue = 0.0;
            double intoValue = 0.0;

            for (int t = -halfWindow; t <= halfWindow; t++) {
                int ti = bufferOffset + f0 + t + d;
            }

        }

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    /**
     * Writes one score per shift into results.values at d + kernelRadius and only ever sets dirty,
     * so the caller must clear it beforehand.
     */
    protected void compareFrames(Series dest, Series source, int center,
            Buffer results) {
        try {
        double crossFrame = 0.0;
        double crossValue = 0.0;
        double fromValue = 0.0;
        double intoValue = 0.0;

        // normalised correlation of the focus frame around the bin with the other frame shifted by d bins
        // (signal and its quadrature trace); a frame that correlates somewhere counts as a peak
        for (int d = -kernelRadius; d <= kernelRadius; d++) {
            crossValue = 0.0;
            fromValue = 0.0;
            intoValue = 0.0;

            for (int t = -halfWindow; t <= halfWindow; t++) {
                // bufferOffset exceeds halfWindow + kernelRadius, so from and into stay inside the
                // padded arrays for any center in 0..binCount - 1.
                int from = bufferOffset + center + t;
                int into = from + d;
                crossValue += dest.xs[from] * source.xs[into] + dest.ys[from] * source.ys[into];
                fromValue += dest.xs[from] * dest.xs[from] + dest.ys[from] * dest.ys[from];
                intoValue += source.xs[into] * source.xs[into] + source.ys[into] * source.ys[into];
            }

            // By the Cauchy-Schwarz inequality each score lies in -1..1; a window with no energy
            // on either side scores 0 rather than dividing by zero.
            crossFrame = (fromValue > 0.0 && intoValue > 0.0) ? crossValue / Math.sqrt(fromValue * intoValue) : 0.0;
            results.values[d + kernelRadius] = (float) crossFrame;

            if (crossFrame > 0.0) results.dirty = true;
        }

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    protected boolean prepare() {
        try {
        ready = false;

        // At least three records are needed; with fewer it returns false before allocating
        // anything.
        if (spectrogram.getRecordCount() < 3) return false;

        DrawState first = spectrogram.getRecord(0);
        DataArray fft = first.getReading();

        frameCount = spectrogram.getRecordCount();
        binCount = fft.getLength();
        binHz = fft.getStep();
        sampleRate = fft.getStep();

        // kernelRadius is the largest shift searched across windowRadius frames, so the per-frame
        // window in bins is multiplied by windowRadius, then clamped to 2..1000.
        kernelRadius = (int) (0.5f + frequencyWindow / binHz);
        kernelRadius *= windowRadius;
        kernelRadius = Math.max(kernelRadius, 2);
        kernelRadius = Math.min(kernelRadius, 1000);

        kernelWeights = new float[1 + 2 * kernelRadius];

        // The time window is converted with the same bin step, clamped to 12..200 and then forced
        // odd: 12 gives halfWindow 6 and windowSize 13.
        windowSize = (int) (0.5f + timeWindow / binHz);
        windowSize = Math.max(windowSize, 12);
        windowSize = Math.min(windowSize, 200);

        halfWindow = windowSize / 2;
        windowSize = 1 + 2 * halfWindow;

        // Padding of 50 + 2 * windowSize + kernelRadius on each side; in the demo 50 + 26 + 6 =
        // 82, so 200 bins become 364.
        bufferOffset = 50 + 2 * windowSize + kernelRadius;
        bufferLength = binCount + 2 * bufferOffset;

        values = new float[frameCount][binCount];
        offsets = new float[frameCount][binCount];

        // The lists are rebuilt on every call, each with 2 * windowRadius + 1 entries in row order
        // f + windowRadius.
        frameBuffers.clear();

        for (int f = -windowRadius; f <= windowRadius; f++) {
            Series s = new Series(this);
            s.xs = new float[bufferLength];
            s.ys = new float[bufferLength];

            frameBuffers.add(s);
        }

        peakResults.clear();

        for (int f = -windowRadius; f <= windowRadius; f++) {
            Buffer b = new Buffer(this);
            // One slot per shift from -kernelRadius to kernelRadius.
            b.values = new float[2 * kernelRadius + 1];
            peakResults.add(b);
        }

        return true;

        } catch (Exception err) {
            ErrorLogger.log(err);
        }
        return false;

    }
}

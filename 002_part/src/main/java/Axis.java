import java.awt.Color;

/**
 * The colour axis of a chart: maps a value between a lower and an upper limit to a colour (blue to red, or a ramp
 * between two colours set),
 * and counts the values it colours in bins over the data range (a histogram of what is drawn).
 */
public class Axis {

    protected double min = 0.0;
    protected double max = 1.0;
    protected double lower = 0.0;
    protected double upper = 1.0;
    protected boolean limited = false;
    protected int[] counts;

    /** binCount: the number of histogram bins */
    public Axis(int binCount) {
        counts = new int[Math.max(1, binCount)];
    }

    /** sets the data range (what the chart's layers hold) and empties the histogram; the colour limits follow it unless they are limited */
    public void setDataRange(double lowValue, double highValue) {
        try {
            min = Math.min(lowValue, highValue);
            max = Math.max(lowValue, highValue);
            for (int i = 0; i < counts.length; i++) {
                counts[i] = 0;
            }
            setRange(min, max);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** sets the colour limits, unless they are limited (fixed); the data range stays */
    public void setRange(double lowValue, double highValue) {
        if (!limited) {
            lower = Math.min(lowValue, highValue);
            upper = Math.max(lowValue, highValue);
        }
    }

    /** true: the colour limits are fixed and no longer follow setRange */
    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public boolean isLimited() {
        return limited;
    }

    /** fixes the colour limits at the values given, keeping the data range and the histogram */
    public void setLimits(double lowValue, double highValue) {
        lower = Math.min(lowValue, highValue);
        upper = Math.max(lowValue, highValue);
        limited = true;
    }

    /** drops the fixed limits: the colours span the data range again */
    public void reset() {
        limited = false;
        lower = min;
        upper = max;
    }

    public double getLower() {
        return lower;
    }

    public double getUpper() {
        return upper;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /** whether the value lies between the colour limits */
    public boolean inRange(double value) {
        return value >= lower && value <= upper;
    }

    /** the colour of a value (clamped to the limits); the value is counted in the histogram */
    public Color colorOf(double value) {
        try {
            if (max > min && value >= min && value <= max) {
                int bin = (int) ((value - min) / (max - min) * counts.length);
                counts[Math.min(bin, counts.length - 1)]++;
            }
            return colorAt(value);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return Color.GRAY;
        }
    }

    public int getBinCount() {
        return counts.length;
    }

    public int getCount(int bin) {
        return counts[bin];
    }

    public int getMaxCount() {
        int most = 0;
        for (int count : counts) {
            most = Math.max(most, count);
        }
        return most;
    }

    /** the colour of the value in the middle of a bin */
    public Color getColor(int bin) {
        return colorAt(min + (bin + 0.5) * (max - min) / counts.length);
    }

    protected Color colorAt(double value) {
        double t = 0.5;
        if (upper > lower) {
            t = (value - lower) / (upper - lower);
        }
        t = Math.max(0.0, Math.min(1.0, t));
        if (startColor != null && endColor != null) {
            return new Color((int) Math.round(startColor.getRed() + t * (endColor.getRed() - startColor.getRed())),
                    (int) Math.round(startColor.getGreen() + t * (endColor.getGreen() - startColor.getGreen())),
                    (int) Math.round(startColor.getBlue() + t * (endColor.getBlue() - startColor.getBlue())));
        }
        return Color.getHSBColor((float) ((1.0 - t) * 2.0 / 3.0), 1.0f, 1.0f);
    }

    // with both set, the colours run from the start colour (lower limit) to the end colour (upper limit) instead of blue to red
    protected Color startColor;
    protected Color endColor;

    public void setStartColor(int red, int green, int blue) {
        startColor = new Color(red, green, blue);
    }

    public void setEndColor(int red, int green, int blue) {
        endColor = new Color(red, green, blue);
    }
}

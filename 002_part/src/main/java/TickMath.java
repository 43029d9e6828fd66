/** Tick spacing of a chart axis: a round step (1, 2 or 5 times a power of ten) giving about n ticks over a range. */
public class TickMath {

    /** the round step giving at most about n ticks over the range */
    public static double step(double range, int n) {
        double raw = Math.max(Math.abs(range), 1.0e-12) / Math.max(1, n);
        double power = Math.pow(10.0, Math.floor(Math.log10(raw)));
        if (raw <= power) {
            return power;
        }
        if (raw <= 2.0 * power) {
            return 2.0 * power;
        }
        if (raw <= 5.0 * power) {
            return 5.0 * power;
        }
        return 10.0 * power;
    }

    /** the tick value as text: whole numbers for steps of 1 and more, else as many decimals as the step needs */
    public static String label(double value, double step) {
        int decimals = step >= 1.0 ? 0 : (int) Math.ceil(-Math.log10(step));
        return String.format(java.util.Locale.ROOT, "%." + decimals + "f", value);
    }
}

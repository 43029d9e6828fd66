/**
 * Formats elapsed times.
 */
public class TimeFormat {

	// a number of seconds as hours:minutes:seconds, e.g. 3725 -> "1:02:05"
	public static String formatDuration(int seconds) {
		String sign = seconds < 0 ? "-" : "";
		long total = Math.abs((long) seconds);
		return String.format("%s%d:%02d:%02d", sign, total / 3600, (total / 60) % 60, total % 60);
	}
}

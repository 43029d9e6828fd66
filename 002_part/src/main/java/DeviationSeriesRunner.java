/** The owner a SeriesPoint keeps a reference to (SeriesPoint's callers use no member of it). */
public class DeviationSeriesRunner {
}

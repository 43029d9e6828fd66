/** A trace channel of the project's data (AppContext4.getColumns()): its name and its sample format, whose width is the number of samples of its traces. */
public class ColumnInfo2 {

    public String name;
    public final Format format;

    public ColumnInfo2(String name, int sampleCount) {
        this.name = name;
        this.format = new Format(sampleCount);
    }

    /** The sample format of a channel. */
    public static class Format {

        protected final int width;

        public Format(int width) {
            this.width = width;
        }

        /** Samples per trace. */
        public int getWidth() {
            return width;
        }
    }
}

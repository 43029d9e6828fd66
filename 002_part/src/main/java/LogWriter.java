/** The store an Adjuster's model writes its output to, named by its key (a file path). */
public class LogWriter {

    public final String key;

    public LogWriter(String key) {
        this.key = key;
    }
}

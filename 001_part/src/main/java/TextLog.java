/*
 * Keeps a text log as an in-memory list of lines, loaded from its file when the constructor finds
 * one and written back only by save. The add methods append plain, date-stamped or elapsed-time
 * entries. The two addWith forms first append a separate STRINGS[2] line before the entry. Elapsed
 * time counts from construction or from the last resetTimer call. fillModel copies the current
 * lines into a Swing list model for display.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

public class TextLog {
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    protected String path;
    protected ArrayList<String> lines = new ArrayList<String>();
    /**
     * Start of the elapsed-time clock used by addElapsed and addWithElapsed.
     */
    protected long startTime = System.currentTimeMillis();

    // strings are stored XOR-encoded with a five-value rotating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void resetTimer() {
        startTime = System.currentTimeMillis();
    }

    public TextLog(String filename) {
        try {

            this.path = filename;
            // A missing file leaves an empty log, and save later creates the file at this path.
            if (!FileUtils.exists(this.path)) return;
            BufferedReader br = new BufferedReader(new FileReader(this.path));
            String s = br.readLine();
            while (null != s) {
                lines.add(s);
                s = br.readLine();
            }
            br.close();

        } catch (Exception e) {
            // A read failure is logged and keeps the lines read so far.
            ErrorLogger.log(e);
        }
    }

    public void fillModel(DefaultListModel<String> dlm) {
        try {
            // Clears first, so the model mirrors the log instead of collecting repeated copies.
            dlm.clear();
            for (String s : lines) {
                dlm.addElement(s);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getPath() {
        return this.path;
    }

    public void add(String s) {
        try {
            lines.add(s);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void addTimestamped(String s) {
        try {
            // Date.toString gives local time as weekday, month, day, time, zone and year, joined
            // to the text by STRINGS[0].
            s = (new Date()).toString() + STRINGS[0] + s;
            lines.add(s);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void addElapsed(String s) {
        try {
            // Milliseconds are divided by 1000 and truncated to whole seconds before formatting:
            // 125,400 ms since start becomes 125.
            String timestamp = TimeFormat.formatDuration((int) ((System.currentTimeMillis() - startTime) / 1000));
            s = timestamp + STRINGS[1] + s;
            lines.add(s);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void addWithElapsed(String s) {
        try {
            String timestamp = TimeFormat.formatDuration((int) ((System.currentTimeMillis() - startTime) / 1000));
            s = timestamp + STRINGS[1] + s;
            // Adds STRINGS[2] as its own line before the entry, so each call grows the log by two
            // lines.
            lines.add(STRINGS[2]);
            lines.add(s);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void addWithTimestamp(String s) {
        try {
            s = (new Date()).toString() + STRINGS[0] + s;
            lines.add(STRINGS[2]);
            lines.add(s);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void save() {
        try {
            // FileWriter truncates the file, so the whole list is rewritten each time; newLine
            // ends each line with the platform line separator.
            BufferedWriter bw = new BufferedWriter(new FileWriter(this.path));
            for (String ls : lines) {
                bw.write(ls);
                bw.newLine();
            }
            bw.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}

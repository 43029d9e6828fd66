import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Locale;

/** Text helpers: splitting comma-separated lines, reading text files, number formatting for labels and fields, and name checks. */
public class CsvParser {

    /** File names Windows keeps for devices; no project, table or file may be named so. */
    protected static final String[] RESERVED = {
        "CON", "PRN", "AUX", "NUL",
        "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
        "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9"
    };

    /**
     * Splits a line at the separator. A field may be enclosed in double quotes (then it may hold the
     * separator; "" stands for one quote). Fields are trimmed; an empty line gives one empty field.
     */
    public static ArrayList<String> split(String line, char separator) {
        ArrayList<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == separator && !quoted) {
                fields.add(field.toString().trim());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString().trim());
        return fields;
    }

    /** The column names of a header line: separated by commas (commaSeparated) or by tabs. */
    public static ArrayList<String> splitHeader(String line, boolean commaSeparated) {
        return split(line, commaSeparated ? ',' : '\t');
    }

    /** The text trimmed and without enclosing double quotes. */
    public static String clean(String text) {
        String s = text.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1).trim();
        }
        return s;
    }

    /** A name made of the text: only letters, '_' and (with allowDigits) digits are kept. */
    public static String clean(String text, boolean allowDigits) {
        return ChartUtils.cleanName(text, allowDigits, false);
    }

    /**
     * Whether the name is not empty and made only of letters, '_', digits (allowDigits) and
     * blanks (allowSpaces; not at the start or end).
     */
    public static boolean isValidName(String name, boolean allowDigits, boolean allowSpaces) {
        if (name == null || name.isEmpty() || !name.equals(name.trim())) {
            return false;
        }
        return name.equals(ChartUtils.cleanName(name, allowDigits, allowSpaces));
    }

    /** Whether the name is one of the device names Windows keeps (any case). */
    public static boolean isReserved(String name) {
        for (String word : RESERVED) {
            if (word.equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The lines of a text file, each followed by lineSeparator. */
    public static String readFile(String path, String lineSeparator) throws Exception {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line = reader.readLine();
            while (line != null) {
                text.append(line).append(lineSeparator);
                line = reader.readLine();
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }

    /** The file name with the extension ("csv" or ".csv") added unless it already ends with it; null or "": unchanged. */
    public static String appendExtension(String fileName, String extension) {
        if (extension == null || extension.isEmpty()) {
            return fileName;
        }
        String bare = extension.startsWith(".") ? extension.substring(1) : extension;
        if (fileName.toLowerCase(Locale.ROOT).endsWith("." + bare.toLowerCase(Locale.ROOT))) {
            return fileName;
        }
        return fileName + "." + bare;
    }

    /** The value with as many decimals as a scale spanning range needs (two significant digits of the range, at least none). */
    public static String format(double value, double range) {
        return format(value, range, false);
    }

    /** As format(value, range); with trim, trailing zeros (and a trailing point) are cut off. */
    public static String format(double value, double range, boolean trim) {
        int decimals = 0;
        double span = Math.abs(range);
        if (span > 0 && !Double.isInfinite(span) && !Double.isNaN(span)) {
            decimals = Math.max(0, 1 - (int) Math.floor(Math.log10(span)));
        }
        String text = formatNumber(value, decimals);
        if (trim && text.indexOf('.') >= 0) {
            int end = text.length();
            while (text.charAt(end - 1) == '0') {
                end--;
            }
            if (text.charAt(end - 1) == '.') {
                end--;
            }
            text = text.substring(0, end);
        }
        return text;
    }

    /** The value with the given number of decimals and a point as decimal separator. */
    public static String formatNumber(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", value);
    }
}

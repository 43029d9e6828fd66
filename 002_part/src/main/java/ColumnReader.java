import java.util.ArrayList;

/**
 * Reads the lines of a text listing into a Table. The format lists the columns, separated by commas: a name, or
 * name:first-last to take the characters first..last (1-based) of each line; columns without positions take the
 * fields of the line in turn, split at the options' characters (blank options: spaces and tabs). Values are numbers.
 */
public class ColumnReader {

    protected String format = "";
    protected String options = "";
    protected final ArrayList<String> names = new ArrayList<String>();
    protected final ArrayList<int[]> positions = new ArrayList<int[]>();
    protected int[] columns = new int[0];
    protected final ListenerList notifier = new ListenerList();

    public ColumnReader() {
    }

    public ColumnReader(String format, String options) {
        setOptions(options);
        setFormat(format);
    }

    // listeners hear each change of the format or the options
    public ListenerList getNotifier() {
        return notifier;
    }

    public void setFormat(String format) {
        this.format = format == null ? "" : format;
        names.clear();
        positions.clear();
        for (String spec : this.format.split(",")) {
            spec = spec.trim();
            if (spec.isEmpty()) continue;
            int colon = spec.indexOf(':');
            if (colon < 0) {
                names.add(spec);
                positions.add(null);
                continue;
            }
            names.add(spec.substring(0, colon).trim());
            String[] range = spec.substring(colon + 1).split("-");
            try {
                int first = Integer.parseInt(range[0].trim());
                int last = range.length > 1 ? Integer.parseInt(range[1].trim()) : first;
                positions.add(new int[] { first, last });
            } catch (NumberFormatException e) {
                positions.add(null);
            }
        }
        notifier.notifyListeners(this, this.format);
    }

    public void setOptions(String options) {
        this.options = options == null ? "" : options;
        notifier.notifyListeners(this, this.options);
    }

    public int getColumnCount() {
        return names.size();
    }

    // the position of the named column in the format (any case), or -1
    public int indexOf(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    // adds the format's columns to the table; false when the format names no column or a name twice
    public boolean configure(Table table) {
        try {
            if (names.isEmpty()) return false;
            columns = new int[names.size()];
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).isEmpty() || names.indexOf(names.get(i)) != i) return false;
                columns[i] = table.addColumn(names.get(i), ColumnType.Double);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    // adds a row with the line's values to the table configured; a value that is absent or no number is missing
    public void readRow(Table table, String line, double missing) {
        try {
            String delimiters = options.isEmpty() ? " \t" : options;
            ArrayList<String> fields = new ArrayList<String>();
            StringBuilder field = new StringBuilder();
            for (char c : line.toCharArray()) {
                if (delimiters.indexOf(c) < 0) {
                    field.append(c);
                    continue;
                }
                if (field.length() > 0 || !options.isEmpty()) fields.add(field.toString());
                field.setLength(0);
            }
            if (field.length() > 0 || !options.isEmpty()) fields.add(field.toString());

            int row = table.addRow();
            int next = 0;
            for (int i = 0; i < columns.length; i++) {
                String text = null;
                int[] range = positions.get(i);
                if (range != null) {
                    int first = Math.max(range[0] - 1, 0);
                    int last = Math.min(range[1], line.length());
                    if (first < last) text = line.substring(first, last);
                } else if (next < fields.size()) {
                    text = fields.get(next++);
                }
                double value = missing;
                try {
                    if (text != null) value = Double.parseDouble(text.trim());
                } catch (NumberFormatException e) {
                    value = missing;
                }
                table.setDouble(row, columns[i], value);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

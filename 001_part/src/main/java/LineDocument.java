/*
 * Holds a named list of text lines as a Record in which every typed value is stored as a string,
 * and saves and loads it in a fixed binary layout. Typed setters turn values into text and pass
 * them to setString, which grows the list as needed and then calls notifyChanged. Typed getters
 * read through getString and parse the text. write and read must stay in step: a signature int, a
 * revision int, the name, the line count, then each line. Most methods log failures through
 * ErrorLogger and rethrow them, while removeItem and sort only log.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class LineDocument extends Record {

    /**
     * Decoded once when the class loads. Index 0 is the message for an empty name, 1 is the type
     * name, and 2 and 3 are the messages read throws for a wrong revision and a wrong signature.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * The constructors and ensureSize pad this list with empty strings, so a slot that was grown
     * but never set reads as an empty string.
     */
    protected ArrayList<String> lines = new ArrayList<String>();

    // strings are stored XOR-encoded with a five-value rotating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Leaves the list empty and the name at Record's default, so read can fill both from a file.
     */
    public LineDocument() {
    }
    
    @Override
    public String getTypeName() {
        return STRINGS[1];
    }
    
    /**
     * A null name fails on length() with a NullPointerException, which is logged and rethrown like
     * the empty-name exception; update runs only after the name is set.
     */
    public LineDocument(String name) throws Exception {
        try {
            if (name.length() < 1) {
                throw new Exception(STRINGS[0]);
            }
            this.name = name;
            update();
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Fills the list with numlines empty lines before update, so copy can call setString on each
     * index without growing the list; a zero or negative count leaves the list empty.
     */
    public LineDocument(String name, int numlines) throws Exception {
        try {
            if (name.length() < 1) {
                throw new Exception(STRINGS[0]);
            }
            this.name = name;
            for (int c = 0; c < numlines; c++) {
                this.lines.add("");
            }
            update();
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void removeItem(int idx) {
        try {
            // An index outside 0 to size-1 makes remove throw; the exception is logged and the
            // list stays unchanged.
            lines.remove(idx);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void sort(int dir) {
        // the direction is not used; lines are always sorted in natural order
        try {
            Collections.sort(lines);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void write(RandomAccessFile out) throws Exception {
        try {
            // read expects exactly this order; writeUTF fails on any string longer than 65535
            // encoded bytes.
            out.writeInt(92876464);
            out.writeInt(1000);
            out.writeUTF(this.name);
            out.writeInt(this.lines.size());
            for (int c = 0; c < lines.size(); c++) {
                out.writeUTF(lines.get(c));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void read(RandomAccessFile in) throws Exception {
        try {
            // Cleared before the checks, so a failed read leaves an empty or partly filled list
            // instead of the old contents.
            this.lines.clear();
            int readsig = in.readInt();
            if (readsig != 92876464) {
                throw new Exception(STRINGS[3]);
            }
            int revdata = in.readInt();
            if (revdata != 1000) {
                throw new Exception(STRINGS[2]);
            }
            this.name = in.readUTF();
            // The count comes from the file, so the loop reads exactly as many lines as write
            // stored.
            int sz = in.readInt();
            for (int i = 0; i < sz; i++) {
                this.lines.add(in.readUTF());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public Record copy() {
        Record result = null;
        try {
            // The new document starts with the same number of empty lines, so each setString below
            // fits without growth; any failure makes copy return null instead of throwing.
            result = new LineDocument(this.name, this.lines.size());
            for (int c = 0; c < this.lines.size(); c++) {
                result.setString(c, this.lines.get(c));
            }
            result.update();
        } catch (Exception e) {
            ErrorLogger.log(e);
            result = null;
        }
        return result;
    }

    @Override
    public ColumnType getValueType() {
        return ColumnType.Text;
    }

    protected void ensureSize(int requesteditemnumber) throws Exception {
        try {
            // Growth adds five spare slots past the request: with 3 lines and idx 3, 3 - 3 + 5 = 5
            // empty lines are added, making 8, so indexes 3 through 7 need no further growth.
            if (requesteditemnumber < lines.size()) return;
            int precountdiff = requesteditemnumber - lines.size();
            int countdiff = 5 + precountdiff;
            for (int c = 0; c < countdiff; c++) {
                this.lines.add("");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void setBoolean(int idx, boolean value) throws Exception {
        try {
            // Each typed setter stores the value's text form; for example setInt(2, 42) stores
            // "42" at index 2 and grows the list if needed.
            this.setString(idx, Boolean.toString(value));
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public boolean getBoolean(int idx) throws Exception {
        try {
            // parseBoolean yields true only for "true" in any letter case, so empty or other text
            // reads as false instead of failing.
            return Boolean.parseBoolean(this.getString(idx));
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void setLong(int idx, long value) throws Exception {
        try {
            this.setString(idx, Long.toString(value));
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public long getLong(int idx) throws Exception {
        try {
            return Long.parseLong(this.getString(idx));
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void setInt(int idx, int value) throws Exception {
        try {
            this.setString(idx, Integer.toString(value));
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public int getInt(int idx) throws Exception {
        try {
            // Empty or non-numeric text throws NumberFormatException, which is logged and
            // rethrown.
            return Integer.parseInt(this.getString(idx));
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void setFloat(int idx, float value) throws Exception {
        try {
            this.setString(idx, Float.toString(value));
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public float getFloat(int idx) throws Exception {
        try {
            return Float.parseFloat(this.getString(idx));
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void setDouble(int idx, double value) throws Exception {
        try {
            this.setString(idx, Double.toString(value));
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public double getDouble(int idx) throws Exception {
        try {
            return Double.parseDouble(this.getString(idx));
        } catch (Exception e) {
            // Unlike the other getters, a failed parse returns -9999.0 without logging or
            // rethrowing.
            return -9999.0;
        }
    }

    @Override
    public void setString(int idx, String value) throws Exception {
        try {
            // Grows the list first so set never sees an index past the end; notifyChanged follows
            // only a successful set.
            this.ensureSize(idx);
            this.lines.set(idx, value);
            this.notifyChanged(idx);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public String getString(int idx, int maxdatasize) throws Exception {
        // maxdatasize plays no part, and the whole line is returned.
        return this.getString(idx);
    }

    @Override
    public String getString(int idx) throws Exception {
        try {
            // Reading past the end grows the list with empty strings, so this getter can change
            // the size; a negative index skips growth and makes get throw.
            this.ensureSize(idx);
            return this.lines.get(idx);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

}

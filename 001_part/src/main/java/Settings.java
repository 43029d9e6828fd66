/**
 * Holds public, directly assigned options tied to one owning Group: an enabled flag, integer
 * offsets and spacing values, several text fields and a ColumnType.
 */
public class Settings {

    /**
     * Decoded once at class load and shared as the starting title of every instance.
     */
    private static final String DEFAULT_TITLE = decode("");

    public boolean enabled;
    public int offsetX;
    public int offsetY;
    public int depth;
    public int gap;
    public int padding;
    public int order;
    public String title;
    public String label;
    public String tooltip;
    public String hint;
    public ColumnType kind;

    /**
     * Fixed at construction and visible only within the package.
     */
    final Group owner;

    // strings are stored XOR-encoded with a five-value rotating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Fields not set here keep Java defaults: the int fields start at 0 and label and tooltip at
     * null, while hint starts empty.
     */
    public Settings(Group group) {
        this.owner = group;
        enabled = false;
        title = DEFAULT_TITLE;
        hint = "";
        kind = ColumnType.Int;
    }
}

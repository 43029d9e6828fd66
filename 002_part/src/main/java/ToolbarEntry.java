/*
 * Bundles the name, description, selection state and Swing parts of one toolbar item owned by a
 * ResultTabbedPane. The constructor starts it unselected with empty texts and builds a button, a
 * label, a settings scroll pane and an ArrayDataTable panel.
 */
import javax.swing.JButton;
import javax.swing.JLabel;

public class ToolbarEntry
{
  public String name;
  public String description;
  public TableScrollPane settings;
  public Table panel;
  public JLabel label;
  public JButton button;
  public boolean selected;
  
  protected ToolbarEntry(ResultTabbedPane display)
  {
    boolean flag = AppConfig2.flag;
    this.owner = display;
    this.selected = false;
    this.name = "";
    this.description = "";
    this.settings = new TableScrollPane();
    this.button = new JButton(ONE);
    // Alignment 0 is SwingConstants.CENTER, so the label text is centred.
    this.label = new JLabel("", 0);
    this.panel = new ArrayDataTable();
    if (AppContext4.flag) {
      AppConfig2.flag = !flag;
    }
  }
  
  /**
   * Assigned once in the constructor, even though it is declared after it.
   */
  final ResultTabbedPane owner;
  private static final String ONE;
  
  // Decodes the obfuscated button text with a repeating five-value XOR key.
  static {
    char[] c = "".toCharArray();
    int i = 0;
    if (c.length > 0) do {
      int key;
      switch (i % 5) {
      case 0:  key = 1;break;
      case 1:  key = 67;break;
      case 2:  key = 111;break;
      case 3:  key = 56;break;
      default:  key = 120;
      }
      c[i] = ((char)(c[i] ^ key));
      i++;
    } while (i < c.length);
    ONE = new String(c).intern();
  }
}

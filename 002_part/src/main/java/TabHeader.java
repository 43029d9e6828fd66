/*
 * Per-tab record for a tabbed data panel that bundles its active flag, title text, table scroll
 * pane, title label and data table. It also holds a button whose label text is shared by all
 * instances. A new header starts inactive with an empty title.
 */
import javax.swing.JButton;
import javax.swing.JLabel;

public class TabHeader {
	
	public boolean active;
	public String title;;
	public TableScrollPane model;
	public JButton button;
	public JLabel titleLabel;
	public Table table;
	final TabbedDataPanel owner;
	
	
	protected TabHeader(TabbedDataPanel owner) {
		this.owner = owner;
		active = false;
		title = "";
		model = new TableScrollPane();
		button = new JButton(buttonText);
		titleLabel = new JLabel("", JLabel.CENTER);
		table = new ArrayDataTable();
	}
	
	
	private static final String buttonText;
	
	// decodes the button text once when the class loads
	static {
		// Each character is XORed with a key picked by its position modulo 5, and the result is
		// interned into buttonText.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int end = length;
		char[] buffer = chars;
		int state;
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] work = buffer;
				int index = pos;
				while (true) {
					char ch = work[index];
					int key;
					switch (pos % 5) {
						case 0:
							key = 107;
							break;
						case 1:
							key = 53;
							break;
						case 2:
							key = 106;
							break;
						case 3:
							key = 43;
							break;
						default:
							key = 41;
							break;
					}
					work[index] = (char) (ch ^ key);
					pos++;
					if (end != 0) {
						break;
					}
					work = buffer;
					index = end;
				}
				state = 1;
				continue;
			}
			if (end <= pos) {
				String decoded = new String(buffer).intern();
				buttonText = decoded;
				break;
			}
			state = 0;
		}
	}
}

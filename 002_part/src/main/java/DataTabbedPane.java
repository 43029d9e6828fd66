/*
 * Builds the tab set for one band: a summary tab, a style editor and a detail tab, all built from
 * the same console, title and geometry mode. A tree tab of geometry cells is added only when the
 * title names one of the two geometry tables (case ignored) and the mode is Geometry. buildTree
 * takes either the primary or the secondary cell cache from the AppContext4 singleton and lists
 * its groups and their items.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DataTabbedPane extends JTabbedPane {

	public String title;
	protected boolean geometryEnabled = false;
	protected SummaryTab summaryTab;
	protected StyleEditorPane styleEditorTab;
	protected Console context;
	protected DetailTab detailTab;
	public static boolean debugMode = false;
	protected GeometryMode mode;

	public DataTabbedPane(Console console, String bandTitle, GeometryMode geometryMode){
		try{
			this.context = console;
			this.title = bandTitle;
			this.geometryEnabled = false;
			// A null title throws here; the exception is caught and logged, and the pane is left
			// with no tabs.
			if(bandTitle.equalsIgnoreCase(strings[4])){
				this.geometryEnabled = true;
			}
			if(bandTitle.equalsIgnoreCase(strings[1])){
				this.geometryEnabled = true;
			}

			this.summaryTab = new SummaryTab(this.context, this.title, geometryMode);
			this.styleEditorTab = new StyleEditorPane(this.context, this.title, geometryMode);
			this.detailTab = new DetailTab(this.context, this.title, geometryMode);

			// Tabs appear in this order: summary, the optional tree, style, detail.
			this.addTab(strings[2], this.summaryTab);
			if(this.geometryEnabled){
				if(GeometryMode.Geometry == geometryMode){
					this.addTab(strings[0], this.buildTree(bandTitle));
				}
			}
			this.addTab(strings[5], this.styleEditorTab);
			this.addTab(strings[3], this.detailTab);

		}catch(Exception err){ErrorLogger.log(err);}
	}

	protected JComponent buildTree(String bandTitle){
		boolean debugMode = DataTabbedPane.debugMode;
		try{

			BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);

			CellCache cc;
			// Any title that is not the primary one gets the secondary cells. The constructor only
			// calls this method for those two titles.
			if(bandTitle.equalsIgnoreCase(strings[4])){
				cc = AppContext4.getInstance().getPrimaryCells();
			}else{
				cc = AppContext4.getInstance().getSecondaryCells();
			}

			// Summary
			int n = cc.count();
			try{
				// With n = 0 and debug off, only the empty message is shown; in debug mode the
				// formatted count is shown as well.
				if(n < 1){
					panel.addComponent(new JLabel(strings[7]), 0);
				}
				if(n >= 1 || debugMode){
					panel.addComponent(new JLabel(String.format(strings[6], n)), 0);
				}
			}catch(Exception err){
				// Rethrowing sends the error to the outer handler, which logs it and returns an
				// empty label in place of the panel.
				throw err;
			}

			// Tree
			JTree tree = new JTree();
			panel.addComponent(new JScrollPane(tree), 10);
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
			DefaultTreeModel model = new DefaultTreeModel(root);

			if(n < 1){
				tree.setModel(model); // Empty root
				return panel;
			}

			ArrayList<Group2> groups = cc.values();
			// The unlabeled root is hidden, so groups show as top-level nodes. With no cells the
			// method returned earlier, leaving the root visible.
			tree.setRootVisible(false);
			for(Group2 group : groups){

				// For example, group 3 of size 10, 20 and 5 becomes "3: 10 x 20 x 5". Non-integer
				// fields make %d throw, and the whole tab becomes an empty label.
				String groupLabel = String.format(strings[9], group.id, 
						group.sizeX, group.sizeY, group.sizeZ);
				DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groupLabel);
				root.add(groupNode);

				for(Item item : (ArrayList<Item>) (ArrayList) group.items){
					// %g uses six significant digits, so an item named depth with value 1.5 shows
					// as "depth = 1.50000".
					String itemLabel = String.format(strings[8], 
							item.name, (float) item.value);

					DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(itemLabel);
					groupNode.add(itemNode);
					if(debugMode){break;}
				}
				if(debugMode){break;}
			}

			// The model is set only after every node is added, so the tree is built from the
			// finished structure.
			tree.setModel(model);
			return panel;

		}catch(Exception err){ErrorLogger.log(err);return new JLabel();}
	}

	private static final String[] strings;

	static {
		String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for(int k = 0; k < encoded.length; k++){
			strings[k] = decode(encoded[k]);
		}
		// the two geometry tables (primary cells, secondary cells) and the formats of the tree's group and item nodes
		strings[4] = AppContext4.PRIMARY; strings[1] = AppContext4.SECONDARY;
		strings[9] = "%d: %d x %d x %d"; strings[8] = "%s = %g";
	}

	// Decodes an XOR-encoded string literal.
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		int i = 0;
		while(i < chars.length){
			int key;
			switch(i % 5){
				case 0: key = 12; break;
				case 1: key = 95; break;
				case 2: key = 104; break;
				case 3: key = 49; break;
				default: key = 118; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

}

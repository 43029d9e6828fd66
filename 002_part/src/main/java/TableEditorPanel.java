/*
 * A vertical panel shows a JTable over an ItemTableModel built from a ConfigLoader. Column 1 is
 * edited through a combo box of ModelKind values. The column named by
 * ItemTableModel.CHECKBOX_COLUMN gets a BoolCellRenderer and a checkbox-based ButtonCellEditor2.
 * Its listener and ChoiceListener methods all leave state untouched.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class TableEditorPanel extends BoxPanel implements ItemListener, ActionListener, ChoiceListener, DocumentListener {
	ConfigLoader owner;
	private JList<FolderNode> rowList;
    JTable table;
    ItemTableModel tableModel;
    ArrayList<FolderNode> rows = new ArrayList<FolderNode>();
    private static final String columnName = ItemTableModel.CHECKBOX_COLUMN;

	// Reverses the XOR masking of the column name.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 47;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 113;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public TableEditorPanel(ConfigLoader dataModel) {
		super(Orientation.Vertical, 3, null);
		int debugLevel = ConfigLoader.flowFlag;
		try {
			owner = dataModel;
			rowList = new JList<>(dataModel);
			tableModel = new ItemTableModel(dataModel);
			table = new JTable(tableModel);
			// Column 1 is looked up by its position in the column model, while the checkbox column
			// below is looked up by its identifier.
			TableColumn column = table.getColumnModel().getColumn(1);
			JComboBox<ModelKind> box = new JComboBox<ModelKind>();
			for(ModelKind kind : ModelKind.values()) {
				box.addItem(kind);
				if(debugLevel != 0) break;
			}
		    column.setCellEditor(new DefaultCellEditor(box));
			// JTable.getColumn throws IllegalArgumentException when no column has this identifier,
			// and the catch below only logs it.
			table.getColumn(columnName).setCellRenderer(new BoolCellRenderer());
			table.getColumn(columnName).setCellEditor(new ButtonCellEditor2(new JCheckBox()));
			addComponent(new JScrollPane(table), 10);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public ListenerList getController() {
		// Callers get no ListenerList from this panel.
		return null;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void refresh() {

	}

	@Override
	public boolean isInputValid() {
		// Input is always reported valid, because the panel holds no field of its own to check.
		return true;
	}

	@Override
	public void reset() {

	}

	@Override
	public void applySelection() {

	}

	@Override
	public void insertUpdate(DocumentEvent e) {

	}

	@Override
	public void removeUpdate(DocumentEvent e) {

	}

	@Override
	public void changedUpdate(DocumentEvent e) {

	}

}

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the shared TraceTableData model in a gridded JTable inside this scroll pane, with a
 * dedicated renderer and editor for Color cells. The panel subscribes to the model's change
 * support and relays each model change to the listeners registered through getSettings. Data sets
 * come in through onEvent.
 */
public class TraceTablePanel extends JScrollPane implements PairVisitor {
	protected TraceTableData model=TraceTableData.getInstance();
	protected JTable table = new JTable();
	public ListenerList getSettings(){return this.settings;}
	protected ListenerList settings=new ListenerList();
	protected JComboBox<String> columnChoices = new JComboBox<String>();
	
	public TraceTablePanel() {
		super();
		try{
			this.setViewportView(this.table);
			this.model.getChangeSupport().addListener(this);
			this.table.setModel(model);
			this.table.setGridColor(Color.LIGHT_GRAY);
			this.table.setShowGrid(true);
			this.table.setDefaultRenderer(Color.class, new ColorCellRenderer(true));
			this.table.setDefaultEditor(Color.class, new ColorEditor());
			for(MarkerShape arg:MarkerShape.values())
				this.columnChoices.addItem(arg.toString());
			// Widths are set after setModel, since the column model is built from it; a model with
			// fewer than four columns would throw here and be logged.
			this.table.getColumnModel().getColumn(1).setMaxWidth(40);
			this.table.getColumnModel().getColumn(2).setMaxWidth(40);
			this.table.getColumnModel().getColumn(3).setMaxWidth(40);
		} catch(Exception ex) {ErrorLogger.log(ex);}
	}
	
	@Override
	public void accept(Object sender, Object source) {
		try{
			// Only changes from the model are relayed, with this panel as the sender.
			if(sender==this.model)
				this.settings.notifyListeners(this,null);
		} catch(Exception ex) {ErrorLogger.log(ex);}
	}

	public void onEvent(DataSet data) {
		try{
			this.model.setDataSet(data);
		} catch(Exception ex) {ErrorLogger.log(ex);}
	}

	// the markers set in the table go into the data set's legend
	public void apply(DataSet data) {
		try{
			this.model.apply(data);
		} catch(Exception ex) {ErrorLogger.log(ex);}
	}
}

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * a panel to choose the data mode for a data point.
 *
 */
public class ModeSelectorPanel extends BoxPanel implements ItemListener, ChoiceListener {
	
	protected ChartPoint point;
	
	protected JComboBox<String> choiceBox = new JComboBox<>();
	
	protected boolean updating = true;
	
	protected JLabel statusLabel = new JLabel();
	
	protected String selectedName = "";

	private static final String[] TEXT = { decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("") };

	// the item texts are the column mode names (ColumnNames.firstName/secondName/thirdName) that refresh reselects by;
	// their encoded text was lost
	static {
		TEXT[2] = "first%d";
		TEXT[3] = "third%d";
		TEXT[4] = "second%d";
	}

	/**
	 * create the panel
	 * 
	 * @param pt the point this panel controls.
	 */
	public ModeSelectorPanel(ChartPoint pt) {
		super(Orientation.Vertical,3,null);
		try {
			this.point = pt;
			this.addGap(10);

			BoxPanel p = this.addBox(Orientation.Horizontal,3,null,0);
			
			p.addComponent(new JLabel(TEXT[0]),0);
			p.addComponent(choiceBox,10);
			choiceBox.addItemListener(this);
			this.addGap(10);
			this.addComponent(statusLabel,0);
			this.refresh();
			choiceBox.addItemListener(this);
			this.addGap(10);
			this.updateStatusLabel();
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	/** decodes an encoded string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 29;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	
	/**
	 * does nothing.
	 */
	@Override
	public void reset() {
		
	}
	
	/** build the list of column choices. 
	 * @see ChoiceListener#refresh()
	 */
	@Override
	public void refresh() {
		try {
			updating = true;
			choiceBox.removeAllItems();
			
			choiceBox.addItem(TEXT[1]);
			choiceBox.setSelectedIndex(0);
			
			if (ChartUtils.exists(ColumnNames.firstName(0), true, true)) {
				for (int i = 1; i<=point.columnCount; i++) {
					choiceBox.addItem(String.format(TEXT[2],i));
					choiceBox.addItem(String.format(TEXT[4],i));
					choiceBox.addItem(String.format(TEXT[3],i));
				}
				
				for (int i = 1; i<= point.columnCount; i++) {
					if (this.selectedName.equalsIgnoreCase(ColumnNames.firstName(i))) {
						choiceBox.setSelectedIndex(1+ 3* (i-1));
					}
					if (this.selectedName.equalsIgnoreCase(ColumnNames.secondName(i))) {
						choiceBox.setSelectedIndex(2+ 3 * (i-1));
					}
					if (this.selectedName.equalsIgnoreCase(ColumnNames.thirdName(i))) {
						choiceBox.setSelectedIndex(3 + 3* (i-1));
					}
				}
			}
			updating = false;
			updateStatusLabel();
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	
	/** causes the status label to update to reflect the new state of the point.
	 * 
	 */
	protected void updateStatusLabel() {
		try {
			this.applySelection();
			
			String tVal = TEXT[9];
			
			if (point.secondMode) {
				tVal = TEXT[8];
			}
			if (point.thirdMode) {
				tVal = TEXT[6];
			}
			if (point.firstMode) {
				tVal = TEXT[5];
				if (point.columnIndex>=1) {
					tVal = TEXT[7];
				}
			}
			
			statusLabel.setText(tVal);
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	/** sets the selected item. 
	 * 
	 * @param name
	 */
	public void setSelectedName(String name) {
		try {
			this.selectedName = name;
			if (selectedName==null) {
				selectedName = "";
			}
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	
	/** listen for changes in the setting of the point
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if (updating) return;
			this.updateStatusLabel();
		}
		catch(Exception e2) {
			ErrorLogger.log(e2);
		}
	}

	/** returns null
	 * 
	 * @see ChoiceListener#getController()
	 */
	@Override
	public ListenerList getController() {
		return null;
	}

	/** always returns true.
	 * 
	 * @see ChoiceListener#isInputValid()
	 */
	@Override
	public boolean isInputValid() {
		return true;
	}


	/**
	 * read the selected item to data in the point.
	 * 
	 * @see ChoiceListener#applySelection()
	 */
	@Override
	public void applySelection() {
		try {
			point.selection = (String)choiceBox.getSelectedItem();
		
			point.thirdMode = false;
			point.firstMode = false;
			point.secondMode = false;
			
			int selectedIndex = choiceBox.getSelectedIndex();
			if (selectedIndex < 1){
				point.firstMode = true;
				point.columnIndex = 0;
				return;
			}
			
			selectedIndex--;
			point.firstMode = (selectedIndex % 3 == 0);
			point.secondMode = (selectedIndex % 3 == 1);
			point.thirdMode = (selectedIndex % 3 == 2);
			point.columnIndex = 1 + selectedIndex/3;
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
	

}

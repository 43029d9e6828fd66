import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * a split view panel with the option box and data preview on top and a detail panel below.
 *
 */
public class SplitViewPanel extends JSplitPane implements ActionListener, PairVisitor {
	
	protected DataBlock model;
	
	protected ColumnSchema dataSource;
	
	protected JSplitPane innerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	
	protected DataPreviewPanel rightPanel;
	
	protected FileSelectorPanel optionBox;
	
	protected DetailPanel bottomPanel;
	
	private static final String[] TEXT = { decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode("") };
	static {
		// the export file's suffix and mode must not be blank
		TEXT[1] = ".part.sgy"; TEXT[2] = "rw";
	}

	/**
	 * create and initialize the panel.
	 * 
	 * @param model the DataBlock model
	 * @param source the data source
	 */
	public SplitViewPanel(DataBlock model, ColumnSchema source) {
		super(JSplitPane.VERTICAL_SPLIT);
		try {
			this.model = model;
			this.dataSource = source;
			innerSplit.setLeftComponent(createLeftComponent());
			innerSplit.setRightComponent(this.createRightComponent());
			this.setTopComponent(innerSplit);
			bottomPanel = new DetailPanel(model,source,false);
			this.setBottomComponent(bottomPanel);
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
				key = 103;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 50;
				break;
			default:
				key = 33;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/** create and return the right panel, which holds the data preview.
	 * 
	 * @return the right panel.
	 */
	protected JComponent createRightComponent() {
		try {
			rightPanel = new DataPreviewPanel(model);
			rightPanel.getNotifier().addListener(this);
			return rightPanel;
			
		}
		catch(Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}
	
	
	/** create and return the panel on the left side, with the option box and the tabs.
	 * 
	 * @return the left panel.
	 */
	protected JComponent createLeftComponent() {
		try {
			BoxPanel leftPanel = new BoxPanel(Orientation.Vertical,3,null);
			optionBox = new FileSelectorPanel(false,true,3,TEXT[5],this);
			leftPanel.addComponent(optionBox,0);
			
			JTabbedPane lTab = new JTabbedPane();
			leftPanel.addComponent(lTab,10);
			lTab.addTab(TEXT[4], new FirstTab(model));
			lTab.addTab(TEXT[6], new FormatPanel(model));
			return leftPanel;
		}
		catch(Exception e){
			ErrorLogger.log(e);
			return null;
		}
	}

	

	
	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	public void exportData() {
		try {
			if (!model.isValid()) {
				JOptionPane.showMessageDialog(null, TEXT[3], TEXT[3], JOptionPane.ERROR_MESSAGE);
				return;
			}
			String oName = model.getFileName() + TEXT[1];
			int dSize = 3600+model.getRecordLength()*Math.min(1000, model.getCount());
			RandomAccessFile rp = new RandomAccessFile(model.getFileName(), "r");
			ByteBuffer buffer = BufferPool.acquire(0,1000000+dSize);
			// copy the first dSize bytes into the export file
			rp.read(buffer.array(), 0, dSize);
			rp.close();
			rp = new RandomAccessFile(oName, TEXT[2]);
			rp.write(buffer.array(), 0, dSize);
			rp.close();
			JOptionPane.showMessageDialog(null, oName,TEXT[0], JOptionPane.INFORMATION_MESSAGE);
			
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	
	public void accept(Object source, Object info) {
		try {
			if (source == rightPanel) {
				dataSource.setData(rightPanel.getBytes(), rightPanel.getIndex(), model.getHeader().format);
				return;
			}
			if (source!=optionBox) {
				return;
			}
			
			try {
				if (info!=null) {
					if (info instanceof String) {
						if (((String)info).equalsIgnoreCase(FileSelectorPanel.snapshotPath)) {
							this.exportData();
							return;
						}
					}
				}	
			}
			catch(Exception e2) {
				throw(e2);
			}
			this.model.open(optionBox.getPath());
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
}

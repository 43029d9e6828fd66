/*
 * Builds a tabbed Swing panel that previews, loads and maps records from the file paths held in
 * the shared context. The refresh button fills the file combo, and its selection opens one file
 * into the preview tab. The load button runs loadFiles, which opens every path; readFileData then
 * reads each file in passes of up to 2000 fixed-length records, decodes them with the context's
 * format and adds them to two record counters. The counters' models and summaries are shown in
 * four tables and as two marker layers on the map. All work runs on the calling thread and checks
 * the shared AppContext3.stopFlag to stop early.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Acts as its own listener for both buttons and the file combo, so actionPerformed and
 * itemStateChanged tell sources apart by identity.
 */
public class FileLoadPanel extends BoxPanel implements ChoiceListener, ActionListener, PairVisitor, ItemListener {

	protected AppContext3					context;
	/**
	 * Returned by getController; this class only creates it and hands it out.
	 */
	protected ListenerList				progressState=new ListenerList();
	protected DetailPanel						filePanel;
	protected DataBlock						dataFile=new DataBlock();
	protected JLabel							statusLabel = new JLabel(" ", JLabel.CENTER);
	protected JLabel							messageLabel = new JLabel(" ");
	protected JButton							loadButton;
	protected JProgressBar					progressBar = new JProgressBar();
	protected JLabel							resultLabel = new JLabel("", JLabel.CENTER);
	protected JRadioButton					fixedLimitRadio = new JRadioButton(labels[11]);
	protected JRadioButton					autoLimitRadio = new JRadioButton(labels[12]);
	protected ButtonGroup					limitRadioGroup = new ButtonGroup();
	protected JTextField						limitField = new JTextField(labels[10]);
	protected JTable							leftTable = new JTable();
	protected JTable							rightTable = new JTable();
	/**
	 * Each load replaces both models together with the RecordCounter built on each, so results
	 * never carry over from an earlier load.
	 */
	protected Table						leftModel;
	protected RecordCounter					leftCounter;
	protected Table						rightModel;
	protected RecordCounter					rightCounter;
	/**
	 * Shared by loadFiles and readFileData across all files of one load: loadFiles resets both to
	 * zero and sums totalBytes, and readFileData adds each pass's decoded record count to
	 * bytesDone.
	 */
	protected long								bytesDone=0L;
	protected long								totalBytes=0L;
	protected JTable							leftSummaryTable = new JTable();
	protected JTable							rightSummaryTable = new JTable();
	protected MapPanel						mapPanel;
	protected FilePreviewPanel				previewPanel;
	protected JButton							refreshButton;
	protected JComboBox<String>			fileCombo = new JComboBox<String>();
	/**
	 * Per-file record cap read by readFileData; loadFiles resets it to 1000000000 before each load
	 * and may replace it from limitField.
	 */
	protected int								maxRecords=1000000000;
	
	/**
	 * Filled by the static initializer when the class loads, before any instance field initializer
	 * reads it.
	 */
	private static final String[]			labels;
	
	public FileLoadPanel(AppContext3 context1) {
		super(Orientation.Vertical, 3, null);
		try {
			context=context1;
			context.format.editable=false;
			// The format is made non-editable and this panel joins its listener list before any
			// detail panel is built on it.
			context.format.getListeners().addListener(this);
			filePanel=new DetailPanel(dataFile,context.format, true);
			JTabbedPane tabPanel=new JTabbedPane();
			tabPanel.addTab(labels[9], filePanel);
			tabPanel.addTab(labels[8],createTablePanel());
			BoxPanel containerPanel=BoxPanel.create(0, null);
			BoxPanel refreshPanel=containerPanel.addBox(3, null, 0);
			refreshButton=refreshPanel.addButton(labels[7], this, 0);
			refreshPanel.addComponent(fileCombo, 10);
			fileCombo.addItemListener(this);
			// The preview starts with an unopened DataBlock and gets a real file only through
			// itemStateChanged.
			previewPanel=new FilePreviewPanel(new DataBlock(),context.format);
			containerPanel.addComponent(previewPanel, 10);
			tabPanel.addTab(labels[6], containerPanel);
			addComponent(tabPanel, 10);
			BoxPanel statusPanel=addBox(0, null, 0);
			statusPanel.addComponent(statusLabel, 10);
			LayoutUtils.setStyle(statusLabel, 3);
			statusLabel.setForeground(Color.red);
			statusLabel.setText(labels[13]);
		} catch (Exception ex) {
			// Any failure while building is only logged, so the panel can end up partly built.
			ErrorLogger.log(ex);
		}
	}
	
	protected JComponent createTablePanel() {
		try {
			BoxPanel containerPanel=BoxPanel.create(0, null);
			BoxPanel showPanel=containerPanel.addBox(3, null, 0);
			limitRadioGroup.add(fixedLimitRadio);
			limitRadioGroup.add(autoLimitRadio);
			showPanel.addComponent(fixedLimitRadio, 0);
			showPanel.addComponent(autoLimitRadio, 0);
			showPanel.addComponent(limitField, 2);
			// With the auto option selected by default, a load takes its cap from limitField
			// unless the fixed option is chosen.
			autoLimitRadio.setSelected(true);
			loadButton=showPanel.addButton(labels[14], this, 0);
			showPanel.addComponent(progressBar, 4);
			showPanel.addComponent(resultLabel, 12);
			// The 0..1000 range matches readFileData, which scales progress to thousandths of
			// totalBytes.
			progressBar.setMaximum(1000);
			progressBar.setMinimum(0);
			JTabbedPane tabPanel=new JTabbedPane();
			tabPanel.addTab(labels[19], new JScrollPane(leftTable));
			leftTable.setGridColor(Color.black);
			leftTable.setShowGrid(true);
			tabPanel.addTab(labels[18], new JScrollPane(rightTable));
			rightTable.setGridColor(Color.black);
			rightTable.setShowGrid(true);
			tabPanel.addTab(labels[15], new JScrollPane(leftSummaryTable));
			leftSummaryTable.setGridColor(Color.black);
			leftSummaryTable.setShowGrid(true);
			tabPanel.addTab(labels[16], new JScrollPane(rightSummaryTable));
			rightSummaryTable.setGridColor(Color.black);
			rightSummaryTable.setShowGrid(true);
			mapPanel=new MapPanel(false);
			mapPanel.setScrollable(true, true);
			tabPanel.addTab(labels[17], mapPanel);
			containerPanel.addComponent(tabPanel, 10);
			return containerPanel;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}
	
	protected void refreshFileList() {
		try {
			// The combo is emptied first; itemStateChanged returns early while it has no items.
			fileCombo.removeAllItems();
			// With no paths, the preview is reset to an empty DataBlock and the combo stays empty.
			if (context.filePaths.size()<1) {
				previewPanel.setFile(new DataBlock());
				return;
			}
			for (String filePath : context.filePaths) 
			{
				fileCombo.addItem(filePath);
				// A set stop flag leaves the combo holding only the paths added so far.
				if (AppContext3.stopFlag!=0) break;
			}
			// Selecting the first path fires the combo's item events, so itemStateChanged opens
			// that path for the preview.
			fileCombo.setSelectedIndex(0);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	protected void loadFiles() {
		try {
			// The old views are cleared first, so a load that aborts below leaves the tables empty
			// rather than stale.
			leftTable.setModel(new DefaultTableModel());
			rightTable.setModel(new DefaultTableModel());
			leftSummaryTable.setModel(new DefaultTableModel());
			rightSummaryTable.setModel(new DefaultTableModel());
			progressBar.setValue(0);
			
			leftModel=new ArrayDataTable();
			leftModel.setName(labels[25]);
			leftCounter=new RecordCounter(leftModel);
			rightModel=new ArrayDataTable();
			rightModel.setName(labels[26]);
			rightCounter=new RecordCounter(rightModel);
			
			ArrayList<DataBlock> files=new ArrayList<DataBlock>();
			totalBytes=0L; bytesDone=0L;
			resultLabel.setForeground(Color.red);
			// Every path is opened and checked before any record is read. One invalid file, or a
			// set stop flag, aborts the whole load with that path in the red result message.
			for (String filePath: context.filePaths) {
				DataBlock file=new DataBlock();
				file.open(filePath);
				if (!file.isValid()) {
					resultLabel.setText(filePath+labels[27]); return;
				}
				files.add(file);
				// totalBytes sums each file's getCount, the same count readFileData uses as the
				// number of records. bytesDone grows by records decoded, so the bar measures
				// records read against records in all files.
				totalBytes+=file.getCount();
				if (AppContext3.stopFlag!=0) {
					resultLabel.setText(filePath+labels[27]); return;
				}
			}
			
			maxRecords=1000000000;
			// Only when the auto option is selected does limitField's value replace the default
			// cap.
			if (autoLimitRadio.isSelected()) maxRecords=UiUtils.clampIntField(limitField,100000,1000,1000000000);
			
			long globalCount;
			for (DataBlock file:files) {
				globalCount=rightCounter.count()+leftCounter.count();
				// A file is read only while both counters together hold under 100000 entries.
				// After that, later files are skipped, but the loop still runs so the stop flag is
				// checked.
				if (globalCount<100000L) this.readFileData(file);
				if (AppContext3.stopFlag!=0) break;
			}
			progressBar.setValue(0);
			
			long totalCount=rightCounter.count()+leftCounter.count();
			if (totalCount>=1L) {
				resultLabel.setForeground(Color.blue);
				// The message receives the left and right row counts and totalBytes narrowed to
				// int.
				resultLabel.setText(String.format(labels[24], leftModel.getRowCount(),rightModel.getRowCount(),(int)totalBytes));
			}
			// This second check overrides the blue summary. For example, a stopped load that
			// counted 500 records still ends with the red labels[23] message.
			if (totalCount<1L || AppContext3.stopFlag!=0) {
				resultLabel.setForeground(Color.red);
				resultLabel.setText(labels[23]);
			}
			//LEFT TABLE VIEW
			RecordTableModel recordModel=new RecordTableModel(leftModel);
			// The views are installed even after a stop or an empty load, showing whatever the
			// models hold.
			leftTable.setModel(recordModel);
			//RIGHT TABLE VIEW
			recordModel=new RecordTableModel(rightModel);
			rightTable.setModel(recordModel);
			//LEFT SUMMARY TABLE VIEW
			recordModel=new RecordTableModel(leftCounter.getSummary());
			leftSummaryTable.setModel(recordModel);
			//RIGHT SUMMARY TABLE VIEW
			recordModel=new RecordTableModel(rightCounter.getSummary());
			rightSummaryTable.setModel(recordModel);
			//LOAD MAP DATA
			updateMap();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	protected void updateMap() {
		try {
			// Clearing first keeps repeated loads from stacking layers.
			mapPanel.getContext().clear();
			mapPanel.setCaption(labels[4]);
			MapLayer recordsLayer=new MapLayer();
			// Both layers share one name and the same x and y columns; only the marker shape tells
			// them apart, plus for the right model and X for the left.
			recordsLayer.setData(rightModel);
			recordsLayer.setName(labels[4]);
			recordsLayer.visible=true;
			recordsLayer.markerSize=3;
			recordsLayer.markerShape=MarkerShape.Plus;
			recordsLayer.setXField(labels[5]);
			recordsLayer.setYField(labels[3]);
			mapPanel.getContext().addLayer(recordsLayer,-9999);
			recordsLayer=new MapLayer();
			recordsLayer.setData(leftModel);
			recordsLayer.setName(labels[4]);
			recordsLayer.visible=true;
			recordsLayer.markerSize=3;
			recordsLayer.markerShape=MarkerShape.X;
			recordsLayer.setXField(labels[5]);
			recordsLayer.setYField(labels[3]);
			mapPanel.getContext().addLayer(recordsLayer,-9999);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}		
		
		//LOAD BASEMAP
		try {
		// This is kept in its own try, so a failure while building layers still sets the basemap
		// and refreshes the map.
		mapPanel.getContext().getSettings().setBasemapType(BasemapType.Basemap);
		mapPanel.getContext().refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	protected void readFileData(DataBlock dataFile) {
		try {
			DataSet recordSet=new DataSet();
			context.format.defineFields(recordSet.getSchema());
			// Index of the first record in the current pass; it advances by recordLimit each pass.
			int currentPass=0;
			int recordLimit=2000;
			int passRecords;
			int recordLength=dataFile.getRecordLength();
			// The buffer holds exactly one full pass, recordLength*2000 bytes, and a pass never
			// reads more than that.
			ByteBuffer buffer=BufferPool.acquire(0,recordLength*recordLimit);
			// Multi-byte values are decoded in the byte order given by the file's header.
			buffer.order(dataFile.getHeader().byteOrder);
			RandomAccessFile sourceFile=new RandomAccessFile(dataFile.getFileName(),"r");
			int recordOffset;
			// The combined count is taken once before the loop and again after each pass, so the
			// cap is checked between passes, not between records.
			long globalCount=rightCounter.count()+leftCounter.count();
			int totalItems=Math.min(dataFile.getCount(),maxRecords);
			while (currentPass<totalItems) 
			{
				// stop once both counters together hold 100000 entries
				if (globalCount>=100000L) break;
				// Records in this pass, clipped at the file's last record. For example, with count
				// 5000 and currentPass 4000: min(5999,4999)-4000+1 = 1000.
				passRecords=Math.min(currentPass+recordLimit-1,dataFile.getCount()-1)-currentPass+1;
				recordSet.clear(false);
				if (passRecords>=1) {
					recordOffset=currentPass;
					// records start after the 3600-byte file header
					sourceFile.seek(3600L+(long)recordOffset*recordLength);
					int readLength=passRecords*dataFile.getRecordLength();
					// Filling the backing array directly needs an array-backed buffer; decode then
					// reads record i from byte i*recordLength.
					sourceFile.read(buffer.array(),0,readLength);
					for (int recordIndex=0;recordIndex<passRecords;recordIndex++) {
						DrawState newRecord=recordSet.newRecord();
						int indexOffset=recordIndex*dataFile.getRecordLength();
						context.format.decode(buffer, indexOffset, newRecord.getValues());
						// A stop breaks out of the record loop, but the partly filled set is still
						// derived and counted below.
						if (AppContext3.stopFlag!=0) break;
					}//RECORD LOOP
					// Derivation runs once the whole pass is decoded and before counting, so
					// counted records already carry the map fields.
					FieldWriter.deriveField(recordSet, labels[2], labels[1], 0, 1, 0);
					FieldWriter.deriveField(recordSet, labels[2], labels[0], 0, 1, 1);
					// Both counters receive the same set, so each pass raises the combined count
					// through both.
					leftCounter.add(recordSet);
					rightCounter.add(recordSet);
					globalCount=rightCounter.count()+leftCounter.count();
				}
				bytesDone+=recordSet.getRecordCount();
				// For example, with totalBytes 50000 and bytesDone 2000 this gives 40.0, so the
				// bar shows 40 of 1000.
				double dv=1000.0*bytesDone/totalBytes;
				int iv=(int) dv;
				progressBar.setValue(iv);
				// This forces the bar to paint inside the loop. When loadFiles runs from the load
				// button's action event it holds the Swing event thread, so a queued repaint would
				// wait until it returns.
				progressBar.paintImmediately(0, 0, 1000, 40);
				currentPass +=recordLimit;
				if (AppContext3.stopFlag!=0) break;
			}//SEGMENT LOOP
			sourceFile.close();
			System.gc();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			Object o1=event.getSource();
			// Only the file combo's events are handled, and none while the combo is empty.
			if (o1!=fileCombo) return;
			if (fileCombo.getItemCount()<1) return;
			// The event's state change is not examined, so every item event from the combo reopens
			// the currently selected path and replaces the preview.
			String filePath=(String) fileCombo.getSelectedItem();
			DataBlock dataFile=new DataBlock();
			dataFile.open(filePath);
			previewPanel.setFile(dataFile);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Both arguments are ignored; each call just re-runs validation, which refreshes the status
	 * text.
	 */
	public void accept(Object object1, Object object2) {
		try {
			isInputValid();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void reset() {
	}
	
	@Override
	public ListenerList getController() {
		return progressState;
	}
	
	@Override
	public boolean isInputValid() {
		try
		{
			statusLabel.setText("");
			// There are three outcomes: undefined format, defined but invalid or stopped, and
			// defined, valid and not stopped, which alone returns true.
			if (context.format.isDefined())
			{
				messageLabel.setText(" ");
				if (context.format.isValid()) {
					statusLabel.setForeground(Color.blue);
					statusLabel.setText(labels[22]);
					// A valid format with the stop flag set falls through to the red labels[21]
					// status and returns false.
					if (AppContext3.stopFlag==0) return true;
				}
				statusLabel.setForeground(Color.red);
				statusLabel.setText(labels[21]);
				return false;
			}
			messageLabel.setForeground(Color.red);
			// An undefined format shows labels[20] in red on both the message and status labels.
			messageLabel.setText(labels[20]);
			statusLabel.setForeground(Color.red);
			statusLabel.setText(labels[20]);
			return false;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}
	
	@Override
	public void applySelection() {
	}
	
	@Override
	public void refresh() {
		try {
			isInputValid();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		try {
			// The refresh button only rebuilds the file list; any other source except the load
			// button is ignored.
			if (evt.getSource()==refreshButton) {
				refreshFileList();
				return;
			}
			if (evt.getSource()!=loadButton) return;
			// The load runs synchronously, so the panel stays busy until every file is read or the
			// stop flag ends it.
			loadFiles();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	static {
		// Fills the 28 label slots in index order. tempInt chooses the case that stores each
		// finished string: it starts at -1, so the default case fills slot 0; case k then fills
		// slot k+1 and names slot k+2 next, until case 26 fills slot 27 and leaves the outer loop.
		String[] labelArray=new String[28];
		int labelIndex=0;
		String labelString="";
		int tempInt=-1;
		A31: while (true){
			int currentCase=tempInt;
			char[] charArray=labelString.toCharArray();
			int stringLength=charArray.length;
			int charIndex=0;
			int limit=stringLength;
			// endString starts true unless the string has exactly one character, so the
			// end-of-string test runs before any character is transformed.
			boolean endString=stringLength!=1;
			A25: while (true){
				if (!endString){
					char[] decodeArray=charArray;
					int position=charIndex;
					while (true){
						char c1=decodeArray[position];
						int decInt;
						// Each character is XORed in place with a key chosen by its position mod
						// 5, one character per pass of A25.
						switch (charIndex % 5){
						case 0: decInt = 19; break;
						case 1:	decInt = 117; break;
						case 2:	decInt = 28; break;
						case 3:	decInt = 4; break;
						default: decInt=29; break;
						}
						decodeArray[position] = (char)(c1^decInt);
						charIndex++;
						if (limit!=0) break;
						decodeArray=charArray;
						position=limit;
					}
					endString=true;
					continue A25;
				}
				if (limit<=charIndex) {
					// The finished characters are interned and handed to the switch, which stores
					// them and resets labelString for the next slot.
					String tempString=new String(charArray).intern();
					switch(currentCase){
					case 0:	labelArray[labelIndex]=tempString; labelIndex=2; labelString=""; tempInt=1; continue A31;
					case 1: labelArray[labelIndex]=tempString; labelIndex=3; labelString=""; tempInt=2; continue A31;
					case 2: labelArray[labelIndex]=tempString; labelIndex=4; labelString=""; tempInt=3; continue A31;
					case 3: labelArray[labelIndex]=tempString; labelIndex=5; labelString=""; tempInt=4; continue A31;
					case 4: labelArray[labelIndex]=tempString; labelIndex=6; labelString=""; tempInt=5; continue A31;
					case 5: labelArray[labelIndex]=tempString; labelIndex=7; labelString=""; tempInt=6; continue A31;
					case 6: labelArray[labelIndex]=tempString; labelIndex=8; labelString=""; tempInt=7; continue A31;
					case 7: labelArray[labelIndex]=tempString; labelIndex=9; labelString=""; tempInt=8; continue A31;
					case 8: labelArray[labelIndex]=tempString; labelIndex=10; labelString=""; tempInt=9; continue A31;
					case 9: labelArray[labelIndex]=tempString; labelIndex=11; labelString=""; tempInt=10; continue A31;
					case 10: labelArray[labelIndex]=tempString; labelIndex=12; labelString=""; tempInt=11; continue A31;
					case 11: labelArray[labelIndex]=tempString; labelIndex=13; labelString=""; tempInt=12; continue A31;
					case 12: labelArray[labelIndex]=tempString; labelIndex=14; labelString=""; tempInt=13; continue A31;
					case 13: labelArray[labelIndex]=tempString; labelIndex=15; labelString=""; tempInt=14; continue A31;
					case 14: labelArray[labelIndex]=tempString; labelIndex=16; labelString=""; tempInt=15; continue A31;
					case 15: labelArray[labelIndex]=tempString; labelIndex=17; labelString=""; tempInt=16; continue A31;
					case 16: labelArray[labelIndex]=tempString; labelIndex=18; labelString=""; tempInt=17; continue A31;
					case 17: labelArray[labelIndex]=tempString; labelIndex=19; labelString=""; tempInt=18; continue A31;
					case 18: labelArray[labelIndex]=tempString; labelIndex=20; labelString=""; tempInt=19; continue A31;
					case 19: labelArray[labelIndex]=tempString; labelIndex=21; labelString=""; tempInt=20; continue A31;
					case 20: labelArray[labelIndex]=tempString; labelIndex=22; labelString=""; tempInt=21; continue A31;
					case 21: labelArray[labelIndex]=tempString; labelIndex=23; labelString=""; tempInt=22; continue A31;
					case 22: labelArray[labelIndex]=tempString; labelIndex=24; labelString=""; tempInt=23; continue A31;
					case 23: labelArray[labelIndex]=tempString; labelIndex=25; labelString=""; tempInt=24; continue A31;
					case 24: labelArray[labelIndex]=tempString; labelIndex=26; labelString=""; tempInt=25; continue A31;
					case 25: labelArray[labelIndex]=tempString; labelIndex=27; labelString=""; tempInt=26; continue A31;
					case 26: labelArray[labelIndex]=tempString; break A31;
					default: labelArray[labelIndex]=tempString; labelIndex=1; labelString=""; tempInt=0; continue A31;
					}
				}
				endString=false;
			}
		}
		// the derived map fields (group, x, y) and the map layers' x and y fields, the tables' columns of those fields
		// (RecordCounter's "group:name"), must not be blank
		labelArray[2]="map"; labelArray[1]="mapX"; labelArray[0]="mapY"; labelArray[5]="map:mapX"; labelArray[3]="map:mapY";
		// The assignments above run after the loop, so the fixed names replace whatever it stored
		// in slots 0, 1, 2, 3 and 5.
		labels=labelArray;
	}
}

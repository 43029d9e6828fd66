/*
 * Builds a split-pane panel in which the user picks a table and three of its columns, turns the
 * numeric rows into sample arrays, runs one of three model types on them and shows the result as a
 * map layer. Each model button goes through actionPerformed to a run method. That method clears
 * all three model fields, calls buildSamples to refill sampleX, sampleY, sampleValue and the
 * xList/yList bounds, builds its own model and calls updateMapLayers. Choosing a table in
 * sourceField refills the column lists through accept. Labels and captions come from a one-based
 * lookup into a static string table that is decoded when the class loads.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class KrigingTestWidget extends JSplitPane implements ActionListener, PairVisitor, DatasetHolder, ItemListener, ChangeObserver {
	protected SelectionComboBox sourceField = new SelectionComboBox();
	protected JButton refreshButton;
	protected SelectionComboBox xField = new SelectionComboBox();
	protected SelectionComboBox yField = new SelectionComboBox();
	protected SelectionComboBox zField = new SelectionComboBox();
	protected JTextField nuggetField = new JTextField("");
	/**
	 * The starting texts come from the static string table, so encodedStrings must be filled
	 * before any instance exists; being a static field, it is.
	 */
	protected JTextField sillField = new JTextField( encString(21) );
	protected JTextField rangeField = new JTextField( encString(20) );
	protected JTextField maxDistanceField = new JTextField( encString(22) );
	protected MapPanel mapView = new MapPanel(true);
	protected JButton sphericalButton;
	protected JButton exponentialButton;
	protected JButton gaussianButton;
	/**
	 * Hold the running extent of the sample coordinates; buildSamples resets them, widens them
	 * with each sample and then calls expand(10).
	 */
	protected Bounds xList = new Bounds();
	protected Bounds yList = new Bounds();
	/**
	 * These three arrays run in parallel, one entry per usable row; null means the last
	 * buildSamples found no usable rows, and every run method checks sampleX for this.
	 */
	protected double [] sampleX = null;
	protected double [] sampleY = null;
	protected double [] sampleValue = null;
	/**
	 * At most one of these three models is non-null after a run method, because each run calls
	 * clearModels before building its own.
	 */
	protected KrigingInterpolator sphericalVariogram = null;
	protected GridInterpolator exponentialVariogram = null;
	protected GaussianVariogram gaussianVariogram = null;

	@Override public String getTitle() { 
		return encString(24);
	}
	@Override public String getDescription() { 
		return encString(18);
	}
	@Override public String getSubtitle() { 
		return encString(18);
	}
	@Override public boolean isAvailable() { 
		return true; 
	}
	/**
	 * Builds the map on the right and the controls on the left, then registers with the event bus
	 * and loads the table list. Any exception is logged, so the widget can still be built with
	 * some parts missing.
	 */
	public KrigingTestWidget() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			this.setRightComponent(mapView);
			this.setLeftComponent(createLeftPanel());
			
			EventBus.getInstance().register(this);
			loadProjectFields();
		} catch(Exception except) { 
			ErrorLogger.log(except);
		}
	}
	/**
	 * Lays out the source table box, the column grid and a tabbed pane with one tab per model
	 * type. Every button and selector reports back to this object, so actionPerformed and accept
	 * must tell them apart by comparing the source.
	 */
	public JComponent createLeftPanel() {
		try {
			BoxPanel p = new BoxPanel(Orientation.Vertical, 0, null);
			BoxPanel p2 = p.addBox(0, encString(6), 0);
			p2.addComponent(sourceField, 0);
			sourceField.getSelectionNotifier().addListener(this);
			refreshButton = p2.addButton(encString(10), this, 0);
			GridPanel b1 = p.addGrid(0, encString(1), 0);
			int nRow = 0;
			b1.placeRow2(nRow++, new JLabel(encString(4)), xField);
			b1.placeRow2(nRow++, new JLabel(encString(3)), yField);
			b1.placeRow2(nRow++, new JLabel(encString(17)), zField);
			b1.placeRow2(nRow++, new JLabel(encString(5)), maxDistanceField);
			xField.getSelectionNotifier().addListener(this);
			yField.getSelectionNotifier().addListener(this);
			zField.getSelectionNotifier().addListener(this);
			
			// These default selections are set before loadProjectFields fills the lists.
			xField.setSelectedValue("");
			yField.setSelectedValue("");
			zField.setSelectedValue( encString(15) );
			
			JTabbedPane tabs = new JTabbedPane();
			sphericalButton = new JButton(encString(14));
			sphericalButton.addActionListener(this);
			GridPanel g = new GridPanel(0, null);
			nRow = 0;
			g.placeRow2(nRow++, new JLabel(encString(16)), nuggetField);
			g.placeRow2(nRow++, new JLabel(encString(7)), sillField);
			g.placeRow2(nRow++, new JLabel(encString(13)), rangeField);
			g.placeRow2(nRow++, new JLabel(" "), sphericalButton );
						
			tabs.addTab(encString(2), g);
			
			BoxPanel p3 = p.addBox(0, null, 0);
			exponentialButton = p3.addButton(encString(9), this, 0);
			p3.addGap(10);
			tabs.addTab(encString(12), p3);
			
			BoxPanel p4 = p.addBox(0, null, 0);
			gaussianButton = p4.addButton(encString(8), this, 0);
			p4.addGap(10);
			tabs.addTab(encString(11), p4);
			
			p.addComponent(tabs, 0);
			p.addGap(10);
			return p;
		} catch(Exception except) {
			ErrorLogger.log(except);
		}
		return null;
	}
	/**
	 * Fills sourceField with the console's table names, then cascades into populateFieldLists so
	 * the column selectors match the newly listed table.
	 */
	protected void loadProjectFields() {
		try {
			ArrayList<String> tables = AppContext4.getInstance().getConsole().getTableNames();
			this.sourceField.setItems(tables);
			populateFieldLists();
		} catch(Exception except) {
			ErrorLogger.log(except);
		}
	}
	protected void populateFieldLists() {
		try {
			Console d = AppContext4.getInstance().getConsole();
			// With no tables, all three column selectors are emptied rather than left holding
			// columns from an earlier state.
			if(d.getTableNames().size()<1) {
				xField.setItems(new ArrayList<String>());
				yField.setItems(new ArrayList<String>());
				zField.setItems(new ArrayList<String>());
			}
			else {
				// All three selectors get the same column list, so the user may pick one column
				// for more than one axis.
				String table = sourceField.getSelectedValue();
				ArrayList<String> columns = d.getColumnNames(table);
			
				xField.setItems(columns);
				yField.setItems(columns);
				zField.setItems(columns);
			}
		} catch(Exception except) {
			ErrorLogger.log(except);
		}
	}
	/**
	 * Rebuilds the map from scratch: clears the chart context, then adds a layer at depth -9999
	 * for each model that is non-null. Each added model also sets the caption, so if more than one
	 * were set, the last one would set the caption.
	 */
	protected void updateMapLayers() {
		try {
			ChartContext ctx = mapView.getContext();
			try { 
				ctx.clear();
				if(sphericalVariogram!=null) {
					mapView.setCaption(encString(2));
					ctx.addLayer(sphericalVariogram, -9999);
				}
			} catch(Exception except) {
				throw except;
			}
			try {
				if(exponentialVariogram!=null) {
					mapView.setCaption(encString(19));
					ctx.addLayer(exponentialVariogram, -9999);
				}
			} catch(Exception except) {
				throw except;
			}
			try {
				if(gaussianVariogram!=null) {
					mapView.setCaption(encString(11));
					ctx.addLayer(gaussianVariogram, -9999);
				}
			} catch(Exception except) {
				throw except;
			}
			// Sets the background type after the layers are added, then refresh redraws the map
			// with both.
			PlotView bg = ctx.getSettings();
			bg.setBasemapType(BasemapType.Basemap);
			ctx.refresh();
		} catch(Exception except) {
			ErrorLogger.log(except);
		}
	}
	/**
	 * Reads the whole selected table and keeps only the rows whose x, y and z texts all parse as
	 * doubles. For example, 5 rows of which 2 hold non-numeric text give arrays of length 3.
	 */
	protected void buildSamples() {
		final boolean fixBugs = DataTabbedPane.debugMode;
		try {
			// Reset first, so that if the query or parsing fails the arrays stay null and the
			// caller's null check stops the run.
			xList.reset();
			yList.reset();
			sampleX = null;
			sampleY = null;
			sampleValue = null;

			AppContext4 ctx = AppContext4.getInstance();
			String table = sourceField.getSelectedValue();
			String colX = xField.getSelectedValue();
			String colY = yField.getSelectedValue();
			String colZ = zField.getSelectedValue();
			// The table name is wrapped in double quotes so that names with spaces or mixed case
			// still work as SQL identifiers.
			String sql = String.format("SELECT * FROM \"%s\"", table);
			Table rx = ctx.getConsole().query(table, sql, ColumnNames.DEFAULT);
			ArrayList<Integer> rowList = new ArrayList<Integer>();
			int xIndex = rx.indexOfColumn(colX);
			int yIndex = rx.indexOfColumn(colY);
			int zIndex = rx.indexOfColumn(colZ);
			for(int row=0; row<rx.getRowCount(); row++) {
				String x = rx.getText(row, xIndex);
				String y = rx.getText(row, yIndex);
				String z = rx.getText(row, zIndex);
				boolean valid = false;
				try {
					if(x.length()>0 && y.length()>0 && z.length()>0)
						valid = true;
				} catch(Exception except) {
					throw except;
				}
				// A failed parse sets valid back to false; an empty string also fails to parse, so
				// the row is dropped.
				try {
					Double.parseDouble(x);
					Double.parseDouble(y);
					Double.parseDouble(z);
					valid = true;
				} catch(Exception except) {
					valid = false;
				}
				try {
					if(valid)
						rowList.add(row);
				} catch(Exception except) {
					throw except;
				}
				if(fixBugs)
					continue;
			}
			// With no usable rows the arrays stay null, which the run methods read as "nothing to
			// model".
			if(rowList.size()<1)
				return;
			// A second pass fills the arrays from the kept row indices, so the array lengths match
			// the number of kept rows.
			sampleX = new double[rowList.size()];
			sampleY = new double[rowList.size()];
			sampleValue = new double[rowList.size()];
			int nSample = 0;
			for(int myRow : rowList) { 
				sampleX[nSample] = rx.getDouble(myRow, xIndex);
				sampleY[nSample] = rx.getDouble(myRow, yIndex);
				sampleValue[nSample] = rx.getDouble(myRow, zIndex);
				xList.include(sampleX[nSample]);
				yList.include(sampleY[nSample]);
				nSample++;
				if(fixBugs)
					continue;
			}
			xList.expand(10);
			yList.expand(10);
		} catch(Exception except) {
			ErrorLogger.log(except);
		}
	}
	/**
	 * Clears all models, rebuilds the samples and returns without drawing if none were found;
	 * otherwise it builds the Gaussian grid over a 2000-unit map.
	 */
	protected void runGaussianModel() {
		try {
			clearModels();
			buildSamples();
			if(sampleX==null)
				return;
			gaussianVariogram = new GaussianVariogram();
			gaussianVariogram.enabled = true;
			gaussianVariogram.setSamples(sampleX, sampleY, sampleValue);
			double mapSize = 2000;
			// maxDistanceField is read through UiUtils.clampDoubleField with 100, 20 and the map
			// size.
			double maxRange = UiUtils.clampDoubleField(this.maxDistanceField, 100, 20, mapSize);
			gaussianVariogram.computeGrid(mapSize, maxRange, true);
			updateMapLayers();
		} catch(Exception except) {
			ErrorLogger.log(except);
		}
	}
	/**
	 * Follows the same clear, sample, build and draw order as runGaussianModel, using
	 * GridInterpolator.rebuildGrid instead.
	 */
	protected void runExponentialModel() {
		try {
			clearModels();
			buildSamples();
			if(sampleX==null)
				return;
			exponentialVariogram = new GridInterpolator();
			exponentialVariogram.setSamples(sampleX, sampleY, sampleValue);
			double mapSize = 2000;
			double maxRange = UiUtils.clampDoubleField(this.maxDistanceField, 100, 20, mapSize);
			exponentialVariogram.rebuildGrid(mapSize, maxRange);
			updateMapLayers();
		} catch(Exception except) {
			ErrorLogger.log(except);
		}
	}
	/**
	 * Unlike the other two runs, this one also reads nugget, sill and range from the first tab and
	 * passes them to the model before computing the grid.
	 */
	protected void runSphericalModel() {
		try {
			clearModels();
			buildSamples();
			double mapSize = 2000;
			double maxRange = UiUtils.clampDoubleField(this.maxDistanceField, 100, 20, mapSize);
			if(sampleX==null)
				return;
			sphericalVariogram = new KrigingInterpolator();
			sphericalVariogram.setSamples(sampleX, sampleY, sampleValue);
			
			double nugget = UiUtils.clampDoubleField(this.nuggetField, 0, 0, 100);
			double sill = UiUtils.clampDoubleField(this.sillField, 10, 1, 100);
			double range = UiUtils.clampDoubleField(this.rangeField, 100, 1, 50000);
			sphericalVariogram.setParameters(nugget, sill, range);
			
			sphericalVariogram.computeGrid(mapSize, maxRange);
			updateMapLayers();
		} catch(Exception except) {
			ErrorLogger.log(except);
		}
	}
	private static final String [] encodedStrings = loadStrings();
	// indices start at 1
	private static String encString(int n) {
		return encodedStrings[n - 1];
	}
	/**
	 * Fills 24 slots, where slot n holds string n+1 for encString. Each character is XORed with a
	 * key chosen by its position modulo 5; for example, character 7 uses getEncryptionKey(2).
	 */
	private static String[] loadStrings() {
		String [] temp = new String [24];
		int currentSlot=0;
		String currentString = "";
		for(int n=0; n<24; n++) { //Encoded Strings
			switch(n) {
			case 0:
				currentString = "";
				break;
			case 1:
				currentString = "";
				break;
			case 2:
				currentString = "";
				break;
			case 3:
				currentString = "";
				break;
			case 4:
				currentString = "";
				break;
			case 5:
				currentString = "";
				break;
			case 6:
				currentString = "";
				break;
			case 7:
				currentString = "";
				break;
			case 8:
				currentString = "";
				break;
			case 9:
				currentString = "";
				break;
			case 10:
				currentString = "";
				break;
			case 11:
				currentString = "";
				break;
			case 12:
				currentString = "";
				break;
			case 13:
				currentString = "";
				break;
			case 14:
				currentString = "";
				break;
			case 15:
				currentString = "";
				break;
			case 16:
				currentString = "";
				break;
			case 17:
				currentString = "";
				break;
			case 18:
				currentString = "";
				break;
			case 19:
				currentString = "";
				break;
			case 20:
				currentString = "";
				break;
			case 21:
				currentString = "";
				break;
			case 22:
				currentString = "";
				break;
			case 23:
				currentString = "";
				break;
			}
			char [] currentBytes = currentString.toCharArray();
			for(int m=0; m<currentBytes.length; m++) {
				currentBytes[m] = (char)(currentBytes[m] ^ 
				getEncryptionKey(m%5));
			}
			// Interning makes equal decoded strings share one instance.
			temp[currentSlot++] = new String(currentBytes).intern();
		}
		return temp;
	}
	// XOR key repeating every five characters
	private static char getEncryptionKey(int nPos) {
		switch(nPos) {
			case 0: return 58;
			case 1: return 18;
			case 2: return 7;
			case 3: return 68;
			default: return 27;
		}
	}
	/**
	 * Dropping all three models makes sure updateMapLayers draws only the model built by the
	 * current run.
	 */
	protected void clearModels() {
		sphericalVariogram = null;
		exponentialVariogram = null;
		gaussianVariogram = null;
	}
	@Override public void onEvent(EventType2 eventType, Object arg1, Object arg2) {

	}
	/**
	 * Only a change of source table is acted on. Changes to the x, y and z selectors are ignored
	 * until a model button is pressed, when buildSamples reads them.
	 */
	@Override public void accept(Object sender, Object newValue) {
		try {
			if(sender==sourceField) {
				populateFieldLists();
			}
		} catch(Exception except) {
			ErrorLogger.log(except);
		}
	}
	@Override public void itemStateChanged(ItemEvent event) {

	}
	/**
	 * Routes each button to its handler by comparing the event source; refresh reloads the table
	 * list, and each model button runs its model.
	 */
	@Override public void actionPerformed(ActionEvent event) { 
		try {
			if(event.getSource()==refreshButton) {
				loadProjectFields();
			} else if(event.getSource()==exponentialButton) {
				runExponentialModel();
			} else if(event.getSource()==gaussianButton) {
				runGaussianModel();
			} else if(event.getSource()==sphericalButton) {
				runSphericalModel();
			}
		} catch(Exception except) {
			ErrorLogger.log(except);
		}
	}
}

/*
 * Builds a horizontally split editor with a side panel of form and histogram pages on the left and
 * a map on the right. The form's combo boxes list the column names the Console reports for the
 * layer. Apply queries that layer, optionally limited to a min–max range on one column, and draws
 * the result as one MapLayer styled from the StylePanel. Clicks made with the point selector tool
 * are then turned into a feature id and passed on as a change event. Apply must run first, because
 * accept returns while symbolLayer is null.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class StyleEditorPane extends JSplitPane implements ActionListener, PairVisitor {

	public String layerType; 
	/**
	 * Set once in the constructor: true when the layer name matches either strings[7] or
	 * strings[0], ignoring case.
	 */
	protected boolean polygonMode = false; 
	
	protected GeometryMode context; 
	protected Console catalog; 
	protected ArrayList<String> fieldNames = null;
	/**
	 * Holds the last query result; it is reset to null at the start of each Apply and again if
	 * Apply fails.
	 */
	protected Table layerData = null; 
	protected MapLayer symbolLayer; 	
	/**
	 * Must stay declared above histogramPanel, whose initializer calls mapModel.getContext(); Java
	 * runs field initializers in textual order.
	 */
	protected MapPanel mapModel = new MapPanel(false); 
	protected Marker pointSelector = new Marker(1); 
	protected SidePanel sidePanel = new SidePanel(); 
	protected SelectionComboBox categoryCombo = new SelectionComboBox(); 
	protected SelectionComboBox valueCombo = new SelectionComboBox(); 
	protected SelectionComboBox sizeCombo = new SelectionComboBox(); 
	/**
	 * The static initializer fills strings before any instance field initializer runs, so these
	 * labels can index it.
	 */
	protected JButton refreshButton = new JButton(strings[8]); 
	protected JButton applyButton = new JButton(strings[1]);
	protected JCheckBox basemapCheck = new JCheckBox(strings[2]); 
	protected JCheckBox rangeCheck = new JCheckBox(strings[3]); 
	protected SelectionComboBox colorCombo = new SelectionComboBox(); 
	protected JTextField minField = new JTextField(strings[6]); 
	protected JTextField maxField = new JTextField(strings[4]); 
	// the symbols' style (shape, size, colour, line through the points), taken when Apply maps the table
	protected StylePanel stylePanel = new StylePanel("");
	// the histogram of the values the map colours (HistogramPanel3), taken when its page is shown
	protected HistogramPanel3 histogramPanel = new HistogramPanel3(mapModel.getContext(), new HistogramData(null));

	public StyleEditorPane(Console catalog, String layer, GeometryMode context) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {			
			this.catalog = catalog; 
			this.context = context; 
			this.layerType = layer; 
			this.polygonMode = 
				layer.equalsIgnoreCase(strings[7]) ||
				layer.equalsIgnoreCase(strings[0]); 
			this.setRightComponent(this.mapModel); 
			this.setLeftComponent(this.sidePanel); 
			this.sidePanel.addPage(strings[5], this.buildFormPanel());
			this.sidePanel.addPage("Histogram", this.histogramPanel);
			// Each page switch replaces the histogram data with a fresh HistogramData from the
			// current chart context, so the histogram reflects whatever the last Apply drew.
			this.sidePanel.addChangeListener(e -> { histogramPanel.histogram = new HistogramData(mapModel.getContext()); histogramPanel.repaint(); });
			// Fills the combos once at construction; the Refresh button repeats this after the
			// layer's columns change.
			refreshFields(); 
		} catch(Exception ex) { ErrorLogger.log(ex); } 
	}
	
	protected JComponent buildRangePanel() {
		try {
			BoxPanel pnl = new BoxPanel(Orientation.Vertical,0, strings[9]);
			pnl.addComponent(rangeCheck, 0); 
			// Starts unticked, so Apply runs the unfiltered query until the user enables the
			// range.
			rangeCheck.setSelected(false); 
			BoxPanel hpnl = pnl.addBox(Orientation.Horizontal, 0, null, 0); 
			hpnl.addLabel(strings[12], 2, 0);
			hpnl.addComponent(colorCombo, 10); 
			pnl.addLabel(strings[11], 2, 0);
			hpnl = pnl.addBox(Orientation.Horizontal, 0, null, 0);
			hpnl.addComponent(minField, 10); 
			hpnl.addLabel(strings[10], 2, 0);
			hpnl.addComponent(maxField, 10); 
			LayoutUtils.configure(pnl, -2, null, true); 
			return pnl; 
		} catch(Exception ex) { ErrorLogger.log(ex); return null; } 
	}

	protected JComponent buildFormPanel() {
		try {
			// These combos notify this object, but accept ignores every source other than
			// pointSelector, so changing a selection takes effect only on Apply.
			this.categoryCombo.getSelectionNotifier().addListener(this); 
			this.valueCombo.getSelectionNotifier().addListener(this);
			this.sizeCombo.getSelectionNotifier().addListener(this); 
			BoxPanel pnl = new BoxPanel(Orientation.Vertical, 3, null); 
			pnl.addComponent(this.refreshButton, 0); 
			this.refreshButton.addActionListener(this); 
			GridPanel grid = pnl.addGrid(0, strings[18], 0); 
			// Rows 0, 1 and 2 hold the category, value and size pickers; column 0 holds the label
			// and column 1 the combo.
			int gridRow = 0; 
			grid.placeWeighted(new JLabel(strings[19]), gridRow, 0, 1.0, 0.0); 
			grid.placeWeighted(this.categoryCombo, gridRow, 1, 1.0, 10.0); ++gridRow; 
			grid.placeWeighted(new JLabel(strings[16]), gridRow, 0, 1.0, 0.0);
			grid.placeWeighted(this.valueCombo, gridRow, 1, 1.0, 10.0); ++gridRow; 
			grid.placeWeighted(new JLabel(strings[17]), gridRow, 0, 1.0, 0.0);
			grid.placeWeighted(this.sizeCombo, gridRow, 1, 1.0, 10.0); 
			LayoutUtils.configure(grid, -2, null, true); 
			pnl.addComponent(this.buildRangePanel(), 0); 
			this.stylePanel.setSelectedStyle(MarkerShape.FilledOval); // the layer's own defaults until changed
			this.stylePanel.setColor(java.awt.Color.BLUE);
			this.stylePanel.setLineSelected(false);
			this.stylePanel.valueField.setText("5");
			pnl.addComponent(this.stylePanel, 0);
			pnl.addComponent(this.basemapCheck, 0); 
			pnl.addComponent(this.applyButton, 0); 
			this.applyButton.addActionListener(this); 
			pnl.addGap(10); 
			return pnl; 
		} catch(Exception ex) {
			ErrorLogger.log(ex); return null; 
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Compares by identity, so only these two buttons trigger work.
			if(e.getSource() == this.refreshButton) {
				this.refreshFields(); 
			} else if(e.getSource() == this.applyButton) {				
				applyChanges(); 				
			}
		} catch(Exception ex) { ErrorLogger.log(ex); } 
	}

	public void accept(Object source, Object data) {
		try {
			if(source != this.pointSelector) return; 
			if(this.symbolLayer == null) return; 
			// Uses the marker's start coordinates, so the hit test uses where the click began.
			int fid = this.symbolLayer.findFeatureAt(
					this.pointSelector.startX, this.pointSelector.startY); 
			// Layers matching strings[7] raise feature events; all other layers raise record
			// events with the same id.
			if(this.layerType.equalsIgnoreCase(strings[7]))
				ChangeFieldEvent.fireFeatureEvent(this, fid); 
			else
				ChangeFieldEvent.fireRecordEvent(this, fid); 
		} catch(Exception ex) { ErrorLogger.log(ex); } 
	}
	
	protected void applyChanges() {	
		boolean debug = UiFlags.debugMode; 
		try {
			// Cleared first so that an early return or an exception leaves no stale layer, and
			// accept ignores clicks until a new layer exists.
			this.symbolLayer = null; 
			layerData = null; 
			ChartContext chart = this.mapModel.getContext(); 
			chart.clear();
			chart.clearTools();
			// With no columns loaded, the chart is left cleared and empty.
			if(this.categoryCombo.getItemCount() < 1)
				return; 
			String catVal = this.categoryCombo.getSelectedValue(); 
			String valVal = this.valueCombo.getSelectedValue(); 
			String sizVal = this.sizeCombo.getSelectedValue(); 
			this.mapModel.setCategoryField(catVal);
			this.mapModel.setValueField(valVal); 
			this.mapModel.setSizeField(sizVal); 
			// build the query: 			
			buildQuery: {
				if(this.rangeCheck.isSelected()) {
					String clrVal = this.colorCombo.getSelectedValue();
					double minRange = UiUtils.clampDoubleField(this.minField,-9998, -1.0E50, 1.0E50);
					// minRange is passed as the lower limit for the max field.
					double maxRange = UiUtils.clampDoubleField(this.maxField, 100000, minRange, 1.0E50);
					// Positional specifiers pick arguments by index: %5$s is layerType, %6$s and
					// %8$s are clrVal, and %7$s and %9$s are the bounds. For example, table
					// "roads", column "len", min 0 and max 10 give SELECT * FROM "roads" WHERE
					// "len" >= 0.0 AND "len" <= 10.0.
					String exp = String.format("SELECT * FROM \"%5$s\" WHERE \"%6$s\" >= %7$s AND \"%8$s\" <= %9$s", 
							catVal, valVal, sizVal, this.layerType + strings[14], 
							this.layerType, clrVal, minRange, clrVal, maxRange);
					this.layerData = this.getCatalog().query(
							this.layerType, exp, ColumnNames.B);
					// Leaving the block skips the unfiltered query; in debug mode control falls
					// through and the unfiltered result replaces the filtered one.
					if(!debug) break buildQuery; 
				}
				// Only argument 5, layerType, appears in this pattern, so every row of the layer
				// is selected.
				String exp = String.format("SELECT * FROM \"%5$s\"", catVal, valVal, 
						sizVal, this.layerType + strings[14], this.layerType); 
				this.layerData = this.getCatalog().query(this.layerType, exp, ColumnNames.B); 
			}
			// set the basemap type first!  
			if(this.basemapCheck.isSelected())
				chart.getSettings().setBasemapType(BasemapType.Basemap); 
			else
				chart.getSettings().setBasemapType(BasemapType.Normal); 
			// then the data: 
			this.symbolLayer = new MapLayer();
			this.symbolLayer.visible = true;
			this.symbolLayer.setData(this.layerData); 
			this.symbolLayer.setCategoryField(catVal);
			this.symbolLayer.setValueField(valVal);
			this.symbolLayer.setSizeField(sizVal);
			this.symbolLayer.markerSize = 5;
			this.symbolLayer.markerShape = MarkerShape.FilledOval;
			this.symbolLayer.markerShape = this.stylePanel.getSelectedStyle();
			// The size 5 and the FilledOval shape set just above are overwritten by the StylePanel
			// values; getFieldValue receives 1 and 20.
			this.symbolLayer.markerSize = this.stylePanel.getFieldValue(1, 20);
			this.symbolLayer.color = this.stylePanel.getColor();
			this.symbolLayer.showLine = this.stylePanel.isLineSelected();
			chart.addLayer(this.symbolLayer, -9999);
			chart.autoScale();
			chart.refresh(); 
			// The selector is attached after the refresh, so clicks reach accept only once the new
			// layer is drawn.
			chart.addTool(this.pointSelector);
			this.pointSelector.addListener(this);
		} catch(Exception ex) { ErrorLogger.log(ex); this.layerData = null; } 
	}
	
	protected void refreshFields() {
		try {
			this.fieldNames = this.getCatalog().getColumnNames(this.layerType); 
			this.categoryCombo.setItems(this.fieldNames); 
			this.valueCombo.setItems(this.fieldNames); 
			this.sizeCombo.setItems(this.fieldNames);
			this.colorCombo.setItems(this.fieldNames); 
		} catch(Exception ex) { ErrorLogger.log(ex); } 
	}

	protected Console getCatalog() {
		try {
			return this.catalog; 
		} catch(Exception ex) { ErrorLogger.log(ex); } return null; 
	}
	
	private static final String[] strings; 
	// decodes the XOR-masked string table
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for(int pos = 0; pos < chars.length; pos++) {
				char ch = chars[pos];
				// The key cycles by position through 38, 34, 92, 52 and 3. For example, position 7
				// gives 7 % 5 = 2, so that char is XORed with 92; applying the same XOR again
				// restores the input.
				chars[pos] = (char)(ch ^ ((pos % 5) == 0 ? 38 : ((pos % 5) == 1 ? 34 : ((pos % 5) == 2 ? 92 : ((pos % 5) == 3 ? 52 : 3)))));
			}
			// Interning returns the canonical pooled String for each decoded value.
			strings[index] = new String(chars).intern();
		}
	}

}

/*
 * Provides a vertical control panel where the user picks a table, its x, y and value columns, a
 * base value, a mode and a scale, then writes computed series into a DataSet. plotData fits a
 * GaussianVariogram to the selected table and writes a weight and a derived value for every
 * record. plotWeighted instead takes a kernel-weighted average straight over dataTable. Any change
 * of table or column drops the interpolator, so plotData rebuilds it lazily on its next call. The
 * enable box and the apply button only notify the controller's listeners, which are expected to
 * call the plot methods.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FitPanel extends BoxPanel
implements ListSelectionListener, ActionListener, PairVisitor, Clearable {


public ListenerList getController() { return controller; }
/**
 * Listeners notified with this panel as sender when it is enabled, applied or refreshed.
 */
protected ListenerList controller = new ListenerList();

protected JCheckBox enableBox = new JCheckBox(strings[12]);
protected SelectionComboBox sourceBox = new SelectionComboBox();
protected JButton refreshButton = new JButton(strings[5]);
protected SelectionComboBox xColumnBox = new SelectionComboBox();
protected SelectionComboBox yColumnBox = new SelectionComboBox();
protected SelectionComboBox valueColumnBox = new SelectionComboBox();
protected SliderControl baseSpinner;
protected SliderControl scaleSpinner;
protected ModeSelector modeSelector;
protected JButton applyButton;
/**
 * Set by buildInterpolator and read again by plotWeighted, so plotWeighted needs an earlier build
 * to have loaded it.
 */
protected Table dataTable;
protected String valueColumnName;
protected GaussianVariogram interpolator;

private static final String[] strings;

// Display strings are stored XOR-encoded with a five-value key
static {
    // Each entry is combined position by position with the key (index modulo 5) and interned;
    // indices 0 to 3 are then replaced, so only the later entries keep their decoded text.
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", ""
    };
    int[] key = { 92, 61, 126, 12, 90 };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        strings[n] = new String(chars).intern();
    }
    // the data set's x / y columns and the weight column must differ; they and the fit are in the traces' group
    strings[0] = AppContext4.TRACES;
    strings[2] = "x";
    strings[1] = "y";
    strings[3] = "weight";
}

public FitPanel() { 
    super(Orientation.Vertical, 3, null); 
    try {
        JLabel titleLabel = new JLabel(strings[9]);
        titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
        addComponent(titleLabel, 0);
        addGap(12);
        
        addComponent(enableBox, 0);
        enableBox.addActionListener(this);
        
        GridPanel grid = addGrid(0, strings[16], 0);
        int row = 0;
        grid.placeRow2(row++, new JLabel(strings[19]), sourceBox);
        grid.placeRow2(row++, new JLabel(" "), refreshButton);
        refreshButton.addActionListener(this);
        grid.placeRow2(row++, new JLabel(strings[8]), xColumnBox);
        grid.placeRow2(row++, new JLabel(strings[11]), yColumnBox);
        grid.placeRow2(row++, new JLabel(strings[15]), valueColumnBox);
        // Each selection notifier calls accept with its combo box as source, which is how column
        // and source changes reset the interpolator.
        sourceBox.getSelectionNotifier().addListener(this);
        xColumnBox.getSelectionNotifier().addListener(this);
        yColumnBox.getSelectionNotifier().addListener(this);
        valueColumnBox.getSelectionNotifier().addListener(this);
        // Preselects default column names after the boxes are wired up; which entries exist
        // depends on the current table's columns.
        xColumnBox.setSelectedValue(strings[8]);
        yColumnBox.setSelectedValue(strings[11]);
        valueColumnBox.setSelectedValue(strings[4]);
        
        baseSpinner = new SliderControl(this, null, strings[14], 0, 500.0, 0.0, 4000.0);
        addComponent(baseSpinner, 0);
        
        modeSelector = new ModeSelector(Orientation.Vertical, strings[6], 
                        strings[13], strings[10], strings[17]);
        // Mode 1 is the default; in plotData it lets the IDW layer supply the scale when that
        // layer has points.
        modeSelector.setSelectedIndex(1);
        addComponent(modeSelector, 0);
        modeSelector.getNotifier().addListener(this);
        
        scaleSpinner = new SliderControl(this, null, strings[18], 0, 10000.0, 100.0, 15000.0);
        addComponent(scaleSpinner, 0);
        
        applyButton = addButton(strings[7], this, 0);
        addGap(10);

        LayoutUtils.configure(this, -2, null, true);
        
        // Fills the source list and the column boxes so the panel starts with the console's
        // current tables.
        refreshSources();
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

/**
 * All table and column names come from the application's shared console.
 */
protected Console getSource() { return AppContext4.getInstance().getConsole(); }

public void plotData(DataSet ds, String seriesName) {
    boolean auxDebug = Settings2.debugFlag;
    try {
        // A disabled panel returns before touching ds, unlike plotWeighted, which blanks its
        // columns first.
        if (enableBox.isSelected() == false) return;
        if (ds == null) return;
        
        if (interpolator == null) buildInterpolator();
        // The build leaves the interpolator null when the table fails to load or has no rows.
        if (interpolator == null) return;
        
        boolean applyIdw = false;
        IdwPointLayer idwLayer = AppContext4.getInstance().getIdwLayer();
        if (modeSelector.getSelectedIndex() == 1 && idwLayer != null && 
                                idwLayer.pointCount() > 0) applyIdw = true;
        boolean weighted = (modeSelector.getSelectedIndex() == 2);

        Legend legend = ds.getLegend();
        legend.clear();
        
        legend.addEntry(seriesName, Color.black, 3, MarkerShape.FilledSquare);
        // addColumn returns the index used for the column under group strings[0]; the weight
        // column is created alongside it.
        int seriesCol = ds.getSchema().addColumn(strings[0], seriesName, ColumnType.Float);
        int weightCol = ds.getSchema().addColumn(strings[0], strings[3], ColumnType.Float);

        // Every row is first set to -9999 so that rows left unprocessed by an early return below
        // still carry that marker. With the debug flag set, only the first row is touched, here
        // and in the loop below.
        for (int row = 0; row < ds.getRecordCount(); row++) {
            DrawState record = ds.getRecord(row);
            Record dp = record.getValues();
            dp.setFloat(seriesCol, -9999.0F);
            dp.setFloat(weightCol, -9999.0F);
            if (auxDebug) break;
        }   

        int xCol, yCol;
        
        dataTable.indexOfColumn("");
        dataTable.indexOfColumn("");
        dataTable.indexOfColumn("");
        
        // Without the x and y columns every record keeps the -9999 values written above.
        if (ds.getSchema().hasColumn(strings[0], strings[2]) == false) return;
        if (ds.getSchema().hasColumn(strings[0], strings[1]) == false) return;
        xCol = ds.getSchema().getColumnIndex(strings[0], strings[2]);
        yCol = ds.getSchema().getColumnIndex(strings[0], strings[1]);

        double baseValue = baseSpinner.getValue();
        double scale = scaleSpinner.getValue();

        for (int row = 0; row < ds.getRecordCount(); row++) {
            DrawState record = ds.getRecord(row);
            Record dp = record.getValues();
            
            double x = dp.getDouble(xCol);
            double y = dp.getDouble(yCol);
            
            // In IDW mode the scale is replaced per row by the layer's value at the record's
            // position, with baseValue passed as the third argument.
            if (applyIdw) scale = idwLayer.valueAt(x, y, baseValue);
                
            float weight = (float) interpolator.interpolate(x, y);
            
            // Example: base 500, weight 0.5 and scale 10000 give 500 - 2000 * 0.5 / 10000 = 499.9;
            // in mode 2 the next line gives 500 + 0.5 = 500.5 instead.
            double value = baseValue - 2e03 * weight / scale;
            if (weighted) value = baseValue + weight;
            
            dp.setDouble(weightCol, weight);    
            dp.setDouble(seriesCol, value);
            if (auxDebug) break;
        }
        
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

/**
 * Fills the series, weight and value columns from dataTable directly, with no interpolator, no IDW
 * scale and no mode check.
 */
public void plotWeighted(DataSet ds, String seriesName) {
    boolean auxDebug = Settings2.debugFlag;
    try {
        if (ds == null) return;
        
        Legend legend = ds.getLegend();
        legend.clear();
        legend.addEntry(seriesName, Color.black, 3, MarkerShape.FilledSquare);
        int seriesCol = ds.getSchema().addColumn(strings[0], seriesName, ColumnType.Float);
        int weightCol = ds.getSchema().addColumn(strings[0], strings[3], ColumnType.Float);
        int valueCol = ds.getSchema().addColumn(strings[0], valueColumnName, ColumnType.Float);
                
        for (int row = 0; row < ds.getRecordCount(); row++) {
            DrawState record = ds.getRecord(row);
            Record dp = record.getValues();
            dp.setFloat(seriesCol, -9999.0F);
            dp.setFloat(weightCol, -9999.0F);
            dp.setFloat(valueCol, -9999.0F);
            if (auxDebug) break;
        }   

        // The enable check comes after the -9999 fill, so a disabled panel still blanks these
        // columns.
        if (enableBox.isSelected() == false) return;
        
        if (dataTable == null) return;
        if (dataTable.getRowCount() < 1) return;
        int px = dataTable.indexOfColumn("x");
        int py = dataTable.indexOfColumn("y");
        // Column t of the loaded table serves as the weight here, while the selected value column
        // supplies the averaged value.
        int pw = dataTable.indexOfColumn("t");
        int pv = dataTable.indexOfColumn(valueColumnName);
        
        if (ds.getSchema().hasColumn(strings[0], strings[2]) == false) return;
        if (ds.getSchema().hasColumn(strings[0], strings[1]) == false) return;
        int xCol = ds.getSchema().getColumnIndex(strings[0], strings[2]);
        int yCol = ds.getSchema().getColumnIndex(strings[0], strings[1]);

        double baseValue = baseSpinner.getValue();
        double scaleValue = scaleSpinner.getValue();
        
        for (int row = 0; row < ds.getRecordCount(); row++) {
            DrawState record = ds.getRecord(row);
            Record dp = record.getValues();
            
            double x = dp.getDouble(xCol);
            double y = dp.getDouble(yCol);
            
            // Kernel-weighted average of the table's weights and values
            double interValue = 0;
            double interWeight = 0;
            // Starting just above zero keeps the divisions below finite even if every kernel
            // underflows to zero for far-away rows.
            double totalWeight = 1.0e-60;
            for (int i = 0; i < dataTable.getRowCount(); i++) {
                
                double dx = x - dataTable.getDouble(i, px);
                double dy = y - dataTable.getDouble(i, py);
                
                double weight = dataTable.getDouble(i, pw);
                double value = dataTable.getDouble(i, pv);
                
                // Squared inverse-distance kernel: a point at the record's position weighs 1, one
                // at dx = dy = 1 weighs (1/3)^2, about 0.111.
                double kern = 1.0 / (1 + 1.0 * dx * dx + 1.0 * dy * dy);
                kern *= kern;
                
                interValue += value * kern;
                interWeight += weight * kern;
                totalWeight += kern;
                if (auxDebug) break;
            }
            
            interValue /= totalWeight;
            interWeight /= totalWeight;
            
            double scale = scaleValue;
            double weight = interWeight;
            // Same formula as in plotData, but with the scale fixed to the slider value.
            double value = baseValue - 2e03 * weight / scale;
            
            dp.setDouble(valueCol, interValue);
            dp.setDouble(weightCol, interWeight);
            dp.setDouble(seriesCol, value);
            if (auxDebug) break;
        }
        
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

/**
 * Loads the selected table and fits a GaussianVariogram to its x, y and t columns. Both fields are
 * cleared first, so any failure leaves them null and plotData returns.
 */
protected void buildInterpolator() {
    boolean auxDebug = Settings2.debugFlag;
    try {
        interpolator = null;
        dataTable = null;
        
        String selSource = sourceBox.getSelectedValue();
        String xCol = xColumnBox.getSelectedValue();
        String yCol = yColumnBox.getSelectedValue();
        String valueCol = valueColumnBox.getSelectedValue();
        valueColumnName = valueCol;
        dataTable = GridMath.loadTable(selSource, xCol, yCol, valueCol);
        
        if (dataTable == null) return;
        
        int count = dataTable.getRowCount();
        if (count < 1) return;
        
        int px = dataTable.indexOfColumn("x");
        int py = dataTable.indexOfColumn("y");
        // The samples' value is read from column t, the same column plotWeighted uses as weight.
        int pv = dataTable.indexOfColumn("t");
        
        double[] x = new double[count];
        double[] y = new double[count];
        double[] value = new double[count];
        
        for (int i = 0; i < count; i++) {
            x[i] = dataTable.getDouble(i, px);
            y[i] = dataTable.getDouble(i, py);
            value[i] = dataTable.getDouble(i, pv);
            if (auxDebug) break;
        }

        interpolator = new GaussianVariogram();
        interpolator.setSamples(x, y, value);

        double range = 200.0;
        // The fit uses a range of 200, or 500 when the application reports a large scale.
        if (AppContext4.getInstance().isLargeScale()) range = 500;
        interpolator.normalized = true;
        interpolator.fit(2e03, range, true);
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

public void refreshSources() {
    try {
        // Dropping the interpolator forces a rebuild from the reloaded source on the next
        // plotData.
        interpolator = null;
        
        Console source = getSource();
        ArrayList items = source.getTableNames();

        sourceBox.setItems(items);
        refreshColumns();
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

public void refreshColumns() {
    try {
        String selSource = sourceBox.getSelectedValue();
        if (selSource == null) return;
        // With no table selected the column boxes keep their old items.
        if (selSource.length() < 1) return;
        
        Console source = getSource();
        ArrayList columns = source.getColumnNames(selSource);
        
        xColumnBox.setItems(columns);
        yColumnBox.setItems(columns);
        valueColumnBox.setItems(columns);
        
        interpolator = null;
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

public void refresh(Object sender) {
    try {
        // The sender argument is ignored; listeners always receive this panel.
        controller.notifyListeners(this, null);
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

public void valueChanged(ListSelectionEvent event) {
}

public void actionPerformed(ActionEvent event) {
    try {
        if (event.getSource() == refreshButton) {
            refreshSources();
            return;
        }
        if (event.getSource() == enableBox) {
            controller.notifyListeners(this, null);
            return;
        }
        // Events from any other source are ignored; apply re-notifies the listeners just as the
        // enable box does.
        if (event.getSource() != applyButton) return;
        controller.notifyListeners(this, null);
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

/**
 * Called by the selection notifiers and by the mode selector. A mode change matches neither branch
 * and changes nothing here, because plotData reads the mode on each call.
 */
public void accept(Object source, Object value) {
    try {
        if (source == sourceBox) {
            refreshColumns();
            interpolator = null;
            return;
        }
        if (source == xColumnBox || source == yColumnBox ||
            source == valueColumnBox) {
            interpolator = null;
            return;
        }
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

}

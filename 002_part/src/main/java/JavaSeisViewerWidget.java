/*
 * Shows a JavaSeis dataset's metadata in a tabbed Swing view. The left side holds a path selector
 * and tabs with grid-summary, axis and trace-property tables. The right side holds three combos
 * that pick positions along axes 4, 3 and 2, above a slice summary table. When the selector
 * reports a change through accept, loadDataset reopens the dataset read-only through Seisio,
 * rebuilds the three tables and refills the combos, and then updateSummary asks AxisSelection for
 * the chosen slice. Combo changes reach updateSummary through itemStateChanged only while
 * ignoreEvents is false; loadDataset holds it true while it repopulates the combos.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

/**
 * Serves as its own listener: ItemListener for the three combos and PairVisitor for the path
 * selector, so every reload and refresh runs through this object's fields.
 */
public class JavaSeisViewerWidget extends JTabbedPane implements ItemListener, PairVisitor, ChangeObserver
{
    @Override
    public String getTitle()
    {
        // The title, description and subtitle are looked up by fixed index in the static strings
        // table, and description and subtitle share one entry.
        return strings[4];
    }

    @Override
    public String getDescription()
    {
        return strings[0];
    }

    @Override
    public String getSubtitle()
    {
        return strings[0];
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    /**
     * Assigned only in buildMainPanel, so it stays null until the constructor has built the main
     * panel; loadDataset and updateSummary both read the current path from it.
     */
    protected FileSelectorPanel pathSelector;
    protected JTable traceTable = new JTable();
    protected JTable gridTable = new JTable();
    protected JTable axisTable = new JTable();
    protected JTable summaryTable = new JTable();
    /**
     * Each axis label starts with strings[6] and is replaced on every load by either the axis
     * label from the grid or strings[26] when the dataset has too few dimensions.
     */
    protected JLabel axis4Label = new JLabel(strings[6], JLabel.RIGHT);
    protected JLabel axis3Label = new JLabel(strings[6], JLabel.RIGHT);
    protected JLabel axis2Label = new JLabel(strings[6], JLabel.RIGHT);
    protected JComboBox<String> axis4Combo = new JComboBox<String>();
    protected JComboBox<String> axis3Combo = new JComboBox<String>();
    protected JComboBox<String> axis2Combo = new JComboBox<String>();
    /**
     * A single instance is reused across datasets, and updateSummary reloads it from the current
     * path before every slice request.
     */
    protected AxisSelection sliceSelection = new AxisSelection();
    
    public JavaSeisViewerWidget()
    {
        super();
        // Exceptions from building the panel are logged rather than thrown, so constructing the
        // widget does not fail on a bad build.
        try
        {
            addTab(strings[5], buildMainPanel());
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }    
    }
    
    protected JComponent buildMainPanel()
    {
        try
        {
            // The left pane stacks the path selector above a tab pane whose first tab holds the
            // grid and axis tables and whose second tab holds the trace table; the axis combos and
            // slice summary fill the right pane.
            JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            BoxPanel pnlLeft = BoxPanel.create(0, null);
            splitter.setLeftComponent(pnlLeft);
            // Passes this widget as the last argument; accept then reacts only when the callback's
            // source is this exact selector instance.
            pathSelector = new FileSelectorPanel(true, false, 0, strings[35], this);
            pnlLeft.addComponent(pathSelector, 0);
            
            JTabbedPane tabLeft = new JTabbedPane();
            pnlLeft.addComponent(tabLeft, 10);
            tabLeft.addTab(strings[33], buildTablePanel());
            tabLeft.addTab(strings[34], new JScrollPane(traceTable));
            
            splitter.setRightComponent(buildAxisPanel());
            return splitter;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }        
    }
    
    protected JComponent buildAxisPanel()
    {
        try
        {
            BoxPanel pnl = BoxPanel.create(5, null);
            // Rows are added top to bottom for axis 4, then 3, then 2, each pairing a label with
            // its combo.
            BoxPanel rows = pnl.addBox(3, null, 0);
            
            BoxPanel row4 = rows.addBox(3, strings[2], 10);
            row4.addComponent(axis4Label, 0);
            row4.addComponent(axis4Combo, 4);
            
            BoxPanel row3 = rows.addBox(3, strings[3], 10);
            row3.addComponent(axis3Label, 0);
            row3.addComponent(axis3Combo, 4);
             
            BoxPanel row2 = rows.addBox(3, strings[1], 10);
            row2.addComponent(axis2Label, 0);
            row2.addComponent(axis2Combo, 4);
            
            // Listeners are attached before any dataset is loaded; events arriving before the
            // first load are dropped because ignoreEvents starts true.
            axis4Combo.addItemListener(this);
            axis3Combo.addItemListener(this);
            axis2Combo.addItemListener(this);
            
            pnl.addComponent(new JScrollPane(summaryTable), 10);
            
            return pnl;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }
    
    /**
     * Starts true and is set false only at the end of the combo rebuild in loadDataset, so
     * itemStateChanged stays silent until a dataset has been loaded.
     */
    protected boolean ignoreEvents = true;
    
    protected JComponent buildTablePanel()
    {
        try
        {
            BoxPanel bp = BoxPanel.create(5, null);
            
            bp.addComponent(new JScrollPane(gridTable), 10);
            bp.addComponent(new JScrollPane(axisTable), 10);
            
            return bp;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }
    
    /**
     * Static, so it affects every instance: when true, each loop in loadDataset stops after its
     * first item, leaving one axis column, one combo entry per axis and one trace row.
     */
    public static boolean breakOnFirst = false;
    protected void loadDataset()
    {
        boolean DEBUG = breakOnFirst;
        
        try
        {
            // The grid table is cleared before the format check, so for a path that is not
            // JavaSeis the grid table ends up empty while the axis table, trace table and combos
            // keep their previous contents.
            clearGridTable();
            if(!Seisio.isJavaSeis(pathSelector.getPath()))
            {
                return;
            }
            Seisio sio = new Seisio(pathSelector.getPath());

            // The dataset is opened for reading only, and this method closes it after the trace
            // table is built.
            sio.open("r");
            GridDefinition grid = sio.getGridDefinition();
            DataDefinition data = sio.getDataDefinition();

            // The dimension count is a long here and is cast to int to size the axis column array.
            long nAxes = grid.getNumDimensions();
            Table tblGrid = new ArrayDataTable();
            int colName = tblGrid.addColumn(strings[9], ColumnType.Text);
            int colValue = tblGrid.addColumn(strings[20], ColumnType.Text);

            // hypercube size
            if(nAxes >= 4)
            {
                // The hypercube row is added only for datasets with at least four dimensions; all
                // later grid rows are always added.
                int tmpRow = tblGrid.addRow();
                tblGrid.setText(tmpRow, colName, strings[12]);
                tblGrid.setValue(tmpRow, colValue, Long.toString(grid.getNumVolumesPerHypercube()));
            }

            // volume size
            int tmpRow = tblGrid.addRow();
            tblGrid.setText(tmpRow, colName, strings[17]);
            tblGrid.setValue(tmpRow, colValue, Long.toString(grid.getNumFramesPerVolume()));

            // frame size
            tmpRow = tblGrid.addRow();
            tblGrid.setText(tmpRow, colName, strings[19]);
            tblGrid.setValue(tmpRow, colValue, Long.toString(grid.getNumTracesPerFrame()));

            // trace size
            tmpRow = tblGrid.addRow();
            tblGrid.setText(tmpRow, colName, strings[10]);
            tblGrid.setValue(tmpRow, colValue, Long.toString(grid.getNumSamplesPerTrace()));
            
            // number of axes
            tmpRow = tblGrid.addRow();
            tblGrid.setText(tmpRow, colName, strings[16]);
            tblGrid.setValue(tmpRow, colValue, Long.toString(grid.getNumDimensions()));
            
            // byte order
            tmpRow = tblGrid.addRow();
            tblGrid.setText(tmpRow, colName, strings[30]);
            tblGrid.setValue(tmpRow, colValue, data.getByteOrderString());
            
            // data type
            tmpRow = tblGrid.addRow();
            tblGrid.setText(tmpRow, colName, strings[21]);
            tblGrid.setValue(tmpRow, colValue, data.getDataTypeString());
            
            // trace format
            tmpRow = tblGrid.addRow();
            tblGrid.setText(tmpRow, colName, strings[14]);
            tblGrid.setValue(tmpRow, colValue, data.getTraceFormatString());

            // load grid table
            gridTable.setModel(new RecordTableModel(tblGrid));

            // axis table
            Table tblAxis = new ArrayDataTable();
            int colAxisName = tblAxis.addColumn(strings[9], ColumnType.Text);
            // Holds the column index for each axis so that every attribute row below can place
            // axis k's value in the same column.
            int[] colAxes = new int[(int)nAxes];
            
            for(int k = 0; k < nAxes; k++)
            {
                // Column names are strings[29] followed by the axis number, so a three-axis
                // dataset gets three columns suffixed 0, 1 and 2.
                colAxes[k] = tblAxis.addColumn(strings[29] + Integer.toString(k), ColumnType.Text);
                if(DEBUG) { break; }
            }

            // Each row below carries one attribute, with one value per axis column. Under
            // breakOnFirst every loop stops at k = 0, which matches the single axis column created
            // above.
            tmpRow = tblAxis.addRow();
            tblAxis.setText(tmpRow, colAxisName, strings[24]);
            for(int k = 0; k < nAxes; k++)
            {
                tblAxis.setValue(tmpRow, colAxes[k], grid.getAxisDomainString(k));
                if(DEBUG) { break; }
            }
            
            tmpRow = tblAxis.addRow();
            tblAxis.setText(tmpRow, colAxisName, strings[15]);
            for(int k = 0; k < nAxes; k++)
            {
                tblAxis.setValue(tmpRow, colAxes[k], grid.getAxisLabelString(k));
                if(DEBUG) { break; }
            }

            tmpRow = tblAxis.addRow();
            tblAxis.setText(tmpRow, colAxisName, strings[11]);
            for(int k = 0; k < nAxes; k++)
            {
                tblAxis.setValue(tmpRow, colAxes[k], grid.getAxisUnitsString(k));
                if(DEBUG) { break; }
            }

            tmpRow = tblAxis.addRow();
            tblAxis.setText(tmpRow, colAxisName, strings[28]);
            for(int k = 0; k < nAxes; k++)
            {
                tblAxis.setValue(tmpRow, colAxes[k], Long.toString(grid.getAxisLength(k)));
                if(DEBUG) { break; }
            }
            
            tmpRow = tblAxis.addRow();
            tblAxis.setText(tmpRow, colAxisName, strings[8]);
            for(int k = 0; k < nAxes; k++)
            {
                tblAxis.setValue(tmpRow, colAxes[k], Long.toString(grid.getAxisLogicalDelta(k)));
                if(DEBUG) { break; }
            }

            tmpRow = tblAxis.addRow();
            tblAxis.setText(tmpRow, colAxisName, strings[25]);
            for(int k = 0; k < nAxes; k++)
            {
                tblAxis.setValue(tmpRow, colAxes[k], Long.toString(grid.getAxisLogicalOrigin(k)));
                if(DEBUG) { break; }
            }
            
            tmpRow = tblAxis.addRow();
            tblAxis.setText(tmpRow, colAxisName, strings[22]);
            for(int k = 0; k < nAxes; k++)
            {
                // Physical delta and origin are doubles, while the logical values in the rows
                // above are longs, so each is converted with its own toString.
                tblAxis.setValue(tmpRow, colAxes[k], Double.toString(grid.getAxisPhysicalDelta(k)));
                if(DEBUG) { break; }
            }

            tmpRow = tblAxis.addRow();
            tblAxis.setText(tmpRow, colAxisName, strings[18]);
            for(int k = 0; k < nAxes; k++)
            {
                tblAxis.setValue(tmpRow, colAxes[k], Double.toString(grid.getAxisPhysicalOrigin(k)));
                if(DEBUG) { break; }
            }

            axisTable.setModel(new RecordTableModel(tblAxis));      
            
            // axis 4 combo
            ignoreEvents = true; 
            // ignoreEvents is already true here, because removeAllItems and setSelectedIndex can
            // fire item events that would otherwise run updateSummary against half-filled combos.
            axis4Combo.removeAllItems();
            axis3Combo.removeAllItems();
            axis2Combo.removeAllItems();
            // The axis-4 combo needs at least five dimensions, the axis-3 combo four and the
            // axis-2 combo three. Otherwise the label gets strings[26] and the combo is disabled
            // and left empty.
            if(nAxes < 5)
            {
                axis4Label.setText(strings[26]);
                axis4Combo.setEnabled(false);
            }
            else
            {
                AxisDefinition axis = grid.getAxis(4);
                for(long k = 0; k < axis.getLength(); k++)
                {
                    // Each entry pairs the logical and physical coordinate of position k. With
                    // logical origin 1, delta 2 and physical origin 100.0, delta 12.5, position k
                    // = 3 gives 7 and 137.5, formatted by "%d (%s)" as "7 (137.5)".
                    long li = axis.getLogicalOrigin() + k * axis.getLogicalDelta();
                    double phy = axis.getPhysicalOrigin() + k * axis.getPhysicalDelta();
                    String txt = String.format(strings[27], (int)li, (float)phy);
                    axis4Combo.addItem(txt);
                    if(DEBUG) { break; }
                }
                // The first position is preselected, so updateSummary always finds a valid index
                // in an enabled combo.
                axis4Combo.setSelectedIndex(0);
                axis4Label.setText(grid.getAxisLabelString(4));
                axis4Combo.setEnabled(true);
            }
            
            // axis 3 combo
            if(nAxes < 4)
            {
                axis3Label.setText(strings[26]);
                axis3Combo.setEnabled(false);
            }
            else
            {
                AxisDefinition axis = grid.getAxis(3);
                for(long k = 0; k < axis.getLength(); k++)
                {
                    long li = axis.getLogicalOrigin() + k * axis.getLogicalDelta();
                    double phy = axis.getPhysicalOrigin() + k * axis.getPhysicalDelta();
                    String txt = String.format(strings[27], (int)li, (float)phy);
                    axis3Combo.addItem(txt);
                    if(DEBUG) { break; }
                }
                axis3Combo.setSelectedIndex(0);
                axis3Label.setText(grid.getAxisLabelString(3));
                axis3Combo.setEnabled(true);
            }

            // axis 2 combo
            if(nAxes < 3)
            {
                axis2Label.setText(strings[26]);
                axis2Combo.setEnabled(false);
            }
            else
            {
                AxisDefinition axis = grid.getAxis(2);
                for(long k = 0; k < axis.getLength(); k++)
                {
                    long li = axis.getLogicalOrigin() + k * axis.getLogicalDelta();
                    double phy = axis.getPhysicalOrigin() + k * axis.getPhysicalDelta();
                    String txt = String.format(strings[27], (int)li, (float)phy);
                    axis2Combo.addItem(txt);
                    if(DEBUG) { break; }
                }
                axis2Combo.setSelectedIndex(0);
                axis2Label.setText(grid.getAxisLabelString(2));
                axis2Combo.setEnabled(true);
            }
            // Events are re-enabled only after all three combos are rebuilt, so a later user
            // change triggers exactly one summary refresh.
            ignoreEvents = false;

            // get trace elements
            PropertyDescription[] properties = sio.getTraceProperties().getTraceProperties();
            Table tblTrace = new ArrayDataTable();
            int colCount = tblTrace.addColumn(strings[32], ColumnType.Text);
            int colDesc = tblTrace.addColumn(strings[7], ColumnType.Text);
            int colFormat = tblTrace.addColumn(strings[23], ColumnType.Text);
            int colLabel = tblTrace.addColumn(strings[31], ColumnType.Text);
            int colOffset = tblTrace.addColumn(strings[13], ColumnType.Text);
            
            for(int k = 0 ; k < properties.length; k++)
            {
                int rowTrace = tblTrace.addRow();
                tblTrace.setValue(rowTrace, colCount, properties[k].getCount());
                tblTrace.setValue(rowTrace, colDesc, properties[k].getDescription());
                tblTrace.setValue(rowTrace, colFormat, properties[k].getFormatString());
                tblTrace.setValue(rowTrace, colLabel, properties[k].getLabel());
                tblTrace.setValue(rowTrace, colOffset, properties[k].getOffset());
                if(DEBUG) { break; }
            }
            traceTable.setModel(new RecordTableModel(tblTrace));
            
            sio.close();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }    
    }
    
    protected void updateSummary()
    {
        try
        {
            // The summary is cleared first, so it stays empty when the selection cannot load or
            // the dataset is not five-dimensional.
            summaryTable.setModel(new DefaultTableModel());
            sliceSelection.load(pathSelector.getPath());
            if(!sliceSelection.isLoaded())
            {
                return;
            }
            
            int nAxes = sliceSelection.getDimensionCount();
            // Only five-dimensional datasets get a slice table; any other dimension count leaves
            // the summary empty.
            if(nAxes == 5)
            {
                // Combo positions are zero-based item indices, not logical coordinates. For
                // example, choosing the third entry passes 2 whatever its logical value is.
                int axis4 = axis4Combo.getSelectedIndex();
                int axis3 = axis3Combo.getSelectedIndex();
                int axis2 = axis2Combo.getSelectedIndex();

                sliceSelection.selectSlice(axis4, axis3, axis2);
                summaryTable.setModel(new RecordTableModel(sliceSelection.getSliceTable()));
            }
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    // any combo change refreshes the slice summary
    @Override
    public void itemStateChanged(ItemEvent event)
    {
        try
        {
            // Skips the rebuild-time events fired by removeAllItems and setSelectedIndex inside
            // loadDataset.
            if(ignoreEvents)
            {
                return;
            }
            updateSummary();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }  
    }
 
    protected void clearGridTable()
    {
        try
        {
            // An empty DefaultTableModel replaces the old model, so the grid table shows no rows
            // or columns.
            gridTable.setModel(new DefaultTableModel());
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    } 

    public void accept(Object source, Object arg1)
    {
        // reload the dataset and the slice summary
        try
        {
            // Callbacks from any source other than the path selector are ignored.
            if(source != pathSelector)
            {
                return;
            }
            // The dataset is loaded before the summary because updateSummary reads the combos'
            // selected indices, which loadDataset refills.
            loadDataset();
            updateSummary();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Indexed by position throughout the class, so all entries up to index 35 must exist before
     * any field initializer or method reads them.
     */
    private static final String[] strings;

    static
    {

        // Fills all 36 entries by XOR-ing each character with one of five keys chosen by its
        // position modulo 5, so characters 0, 5 and 10 share the first key. Each result is
        // interned.
        String[] decoded = new String[36];
        String encoded = "";
        for (int i = 0; i < decoded.length; i++)
        {
            char[] chars = encoded.toCharArray();
            for(int j = 0; j < chars.length; j++)
            {
                int ch = chars[j];
                switch(j % 5)
                {
                case 0: ch ^= 0x55; break;
                case 1: ch ^= 0x12; break;
                case 2: ch ^= 0x15; break;
                case 3: ch ^= 0x2b; break;
                default: ch ^= 0x6e; break;
                }
                chars[j] = (char)ch;
            }
            decoded[i] = (new String(chars)).intern();
            encoded = "";
        }
        // the column names (their encoded texts were lost): the columns of a table must differ; the combo item format
        decoded[9] = "name"; decoded[20] = "value"; decoded[32] = "count"; decoded[7] = "description";
        decoded[23] = "format"; decoded[31] = "label"; decoded[13] = "offset"; decoded[27] = "%d (%s)";
        // Assigned only after the fixed entries are written, so every reader sees the completed
        // table.
        strings = decoded;
    }

}

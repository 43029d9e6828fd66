/*
 * Shows a modal Swing dialog with a combo box of columns, fetched from the console with the
 * AppContext4 PRIMARY and SECONDARY names, and a numeric field beside it. On OK the chosen column
 * gets a chart range from -9999999.0 up to the entered value and the host is refreshed, unless the
 * choice matches one of seven reserved table entries; Cancel only closes. The constructor builds
 * the layout, loads the choices, then shows the dialog and blocks until it closes. accumulate and
 * applyOffset walk a Table's rows for the selected column and share the valueSum, weightSum and
 * offset fields.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CalibrationDialog extends JDialog implements PairVisitor, ActionListener
{
    /**
     * Application context captured in the constructor; applyValue calls its refresh after adding a
     * range.
     */
    protected AppContext4 host;
    
    protected JButton cancelButton = new JButton(strings[13]);
    
    protected JButton okButton = new JButton(strings[9]);
    
    protected SelectionComboBox sourceCombo = new SelectionComboBox();
    
    protected JTextField valueField = new JTextField(strings[16]);
    
    /**
     * Running totals filled by accumulate: valueSum adds source cells, and weightSum counts the
     * same rows on top of its 1e-40 start, so it stays positive even before any row is counted.
     */
    protected double valueSum = 0.0;
    
    /**
     * Amount applyOffset subtracts from each counted cell; at 0.0 the subtraction leaves cells as
     * they are.
     */
    protected double offset = 0.0;
    
    protected double weightSum = 1e-40;
    
    
    
    
    
    public CalibrationDialog()
    {
        try
        {
            host = AppContext4.getInstance();
            getContentPane().setLayout(new BorderLayout());
            
            BoxPanel middle = new BoxPanel(Orientation.Vertical, 3, null);
            BoxPanel sourceBox = middle.addBox(Orientation.Vertical, 3, strings[14], 0);
            sourceBox.addComponent(sourceCombo, 0);
            sourceCombo.getSelectionNotifier().addListener(this);
            sourceCombo.setSelectedValue(strings[8]);
            
            BoxPanel dataBox = middle.addBox(Orientation.Horizontal, 3, null, 0);
            dataBox.addComponent(new JLabel(strings[12]), 0);
            dataBox.addComponent(valueField, 10);
            
            
            BoxPanel bottom = new BoxPanel(Orientation.Horizontal, 3, null);
            bottom.addGap(10);
            bottom.addComponent(okButton, 0);
            bottom.addComponent(cancelButton, 0);
            bottom.addGap(10);
            
            
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            
            // The static block sets strings[10] and strings[15] to BorderLayout.CENTER and
            // BorderLayout.SOUTH, so the fields sit in the middle and the buttons along the
            // bottom.
            getContentPane().add(middle, strings[10]);
            getContentPane().add(bottom, strings[15]);
            
            // Because the dialog is application-modal, setVisible(true) below blocks until dispose
            // runs from actionPerformed or the window is closed, so the constructor returns only
            // then.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            
            reloadSources();
            setTitle(strings[11]);
            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }
    
    
    
    
    
    protected void reloadSources()
    {
        try
        {
            boolean b1 = true;
            boolean b2 = true;
            
            
            ArrayList list = null;
            if(b1 == true && b2 == false) list = getDataModel().getColumnNames(strings[17]);
            if(b1 == false && b2 == true) list = getDataModel().getColumnNames(strings[18]);
            // With both flags true this branch is the one taken: the console builds the list from
            // strings[18] then strings[17], which the static block sets to AppContext4.PRIMARY and
            // AppContext4.SECONDARY.
            if(b1 == true && b2 == true) 
            {
                String p1 = strings[18];
                String p2 = strings[17];
                list = getDataModel().getFilteredList(p1, p2);
            }
            
            // If the console returns no list, the combo is disabled and keeps its current items.
            sourceCombo.setEnabled(list != null);
            if(list != null) sourceCombo.setItems(list);
        }
        catch (Exception e) {  ErrorLogger.log(e); }
    }
    
    
    
    
    
    
    
    
    /**
     * Adds the selected source column of each row whose strings[0] cell holds a value into
     * valueSum and counts that row in weightSum; a table without the source column adds nothing,
     * and sums carry over between calls.
     */
    protected void accumulate( Table data )
    {
        try
        {
            String sourceColumn = sourceCombo.getSelectedValue();
            if(data.hasColumn(sourceColumn) == false) return;
            int s = data.indexOfColumn(sourceColumn);
            int doi = data.indexOfColumn(strings[0]);
            
            
            
            for(int i = 0; i < data.getRowCount(); i++)
            {
                // An error on one row is rethrown to the outer handler, which logs it and ends the
                // pass; rows already added stay in the sums.
                try
                {
                    if(data.isMissing(i, doi) == false)
                    {
                        valueSum += data.getDouble(i, s);
                        weightSum += 1.0;
                    }
                }
                catch (Exception e) { throw e; }
    
                
                
                // A nonzero ParameterSpec.counter ends the pass after the current row.
                if(ParameterSpec.counter != 0) break;
            }
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }
    
    
    
    /**
     * Subtracts offset in place from the source cell of each row whose strings[0] cell is present,
     * e.g. a cell of 12.5 with offset 2.0 becomes 10.5; other rows are untouched.
     */
    protected void applyOffset( Table data )
    {
        try
        {
            String sourceColumn = sourceCombo.getSelectedValue();
            if(data.hasColumn(sourceColumn) == false) return;
            int s = data.indexOfColumn(sourceColumn);
            int doi = data.indexOfColumn(strings[0]);
            
            
            
            for(int i = 0; i < data.getRowCount(); i++)
            {
                if(data.isMissing(i, doi) == false)
                {
                    data.setDouble(i, s, data.getDouble(i, s) - offset);
                }
                
                if(ParameterSpec.counter != 0) break;
            }
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }
    
    
    
    
    
    
    protected void applyValue()
    {
        try
        {
            // p becomes the upper end of the range added below, read from the field by
            // UiUtils.clampDoubleField with 1000.0, 10.0 and 100000.0 as its other arguments.
            double p = UiUtils.clampDoubleField(valueField, 1000.0, 10.0, 100000.0);
            String z = sourceCombo.getSelectedValue();
            
            // A selection equal, ignoring case, to any of seven table entries returns at once: no
            // range is added, the host is not refreshed, and the cursor reset in the second try
            // block is skipped too, because return leaves the whole method.
            if(z.equalsIgnoreCase(strings[7]) == true) return;
            else if(z.equalsIgnoreCase(strings[6]) == true) return;
            else if(z.equalsIgnoreCase(strings[3]) == true) return;
            else if(z.equalsIgnoreCase(strings[4]) == true) return;
            else if(z.equalsIgnoreCase(strings[2]) == true) return;
            else if(z.equalsIgnoreCase(strings[1]) == true) return;
            else if(z.equalsIgnoreCase(strings[5]) == true) return;
            else 
            {
                // The range for the selected column runs from the fixed -9999999.0 up to p and is
                // tagged Region2.NotUsed; the host refresh follows only after it has been added.
                ChartUtils.addRange(z, -9999999.0, p, Region2.NotUsed);
                host.refresh();
            }
        }
        catch (Exception e) { ErrorLogger.log(e); }
        
        try
        {
            setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }
    
    
    
    
    
    
    /**
     * On a lookup error this logs and returns null; reloadSources then fails on the null list call
     * and logs a second time.
     */
    protected Console getDataModel()
    {
        try
        {
            return AppContext4.getInstance().getConsole();
        }
        catch (Exception e) { ErrorLogger.log(e); }
        return null;
    }






    @Override
    public void accept( Object obj1, Object obj2 )
    {
       
    }


    
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        try
        {
            // OK applies and then disposes; applyValue catches its own errors, so the dialog
            // closes even when applying failed.
            if(e.getSource() == okButton) 
            {
                applyValue();
                dispose();
                return;
            }                               // APPLY VALUE
            if(e.getSource() == cancelButton)  
            {
                dispose();
                return;
            }                               // CANCEL
        }
        catch(Exception ex)  {  ErrorLogger.log(ex); }
    }




    /**
     * Filled by the static initializer, which runs at class initialization and so before any
     * instance field initializer, such as the button labels, reads the table.
     */
    private static final String[] strings;

    // XOR-decode the string table
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] result = new String[19];

        // Each character is XORed with one of five keys picked by its position modulo 5, so the
        // key sequence repeats every five characters; each result is interned.
        for(int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            while(pos < chars.length)
            {
                int key;
                switch(pos % 5)
                {
                    case 0: key = 79; break;
                    case 1: key = 37; break;
                    case 2: key = 47; break;
                    case 3: key = 73; break;
                    default: key = 34;
                }
                chars[pos] = (char)(chars[pos] ^ key);
                pos++;
            }

            result[n] = new String(chars).intern();
        }
        // The decoded array is published first; the four entries below then replace their decoded
        // text with fixed values.
        strings = result;
        // the places of the two panels and the two point tables whose shared columns are offered must not be blank
        strings[10] = BorderLayout.CENTER;
        strings[15] = BorderLayout.SOUTH;
        strings[18] = AppContext4.PRIMARY;
        strings[17] = AppContext4.SECONDARY;
    }

}

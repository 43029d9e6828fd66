/*
 * Shows a modal dialog that lists the names from ConfigLoader.listProjects and records the user's
 * pick in AppContext4's selectedItem. Selecting an entry stores that name and closes the dialog at
 * once, and the clear button stores null and closes it; closing the window stores nothing. The
 * dialog is modal and made visible at the end of the constructor, so the constructor returns only
 * after the dialog closes, and a caller can read selectedItem straight afterwards.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemPickerDialog extends JDialog 
    implements ActionListener, ListSelectionListener

{
    public ItemPickerDialog(Frame parent, String title)
    {

        // The true argument makes the dialog modal.
        super(parent, title, true);
        try
        {

            getContentPane().setLayout(new BorderLayout());

            JScrollPane itemsScroll = new JScrollPane(
                itemList);

            getContentPane().add(
                itemsScroll, strings[0]);

            itemList.addListSelectionListener(this);
            // Single selection lets getSelectedIndex stand for the one chosen row.
            itemList.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

            // Kept alongside the list data so that a selected index maps back to the same string.
            items = ConfigLoader.listProjects();

            itemList.setListData(items.toArray());

            buttonPanel.addGap(12);

            buttonPanel.addComponent(clearButton, 0);
            buttonPanel.addGap(12);

            clearButton.addActionListener(this);

            getContentPane().add(
                buttonPanel, strings[1]);

            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setSize(300, 380);

            // A null relative component centres the dialog on the screen.
            setLocationRelativeTo(null);
            // Shown last, once all components and listeners are in place; this call blocks until
            // dispose.
            setVisible(true);
        }
        catch(Exception ex) 
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) 
    {
        try
        {

            // The index is -1 when the selection is cleared, and that case is ignored.
            int index = itemList.getSelectedIndex();

            if(index >= 0) 
            {
                String item = items.get(index);
                AppContext4.getInstance().selectedItem = 
                    item;
                // Closing right after storing the value means a single click both chooses the
                // entry and ends the dialog.
                dispose();
            }
        }
        catch(Exception ex) 
        {
            ErrorLogger.log(ex);
        }
    }   
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        try
        {

            Object source = e.getSource();

            if(source == clearButton)
            {
                // A null value tells the caller that the selection was cleared, as opposed to a
                // name having been picked.
                AppContext4.getInstance().selectedItem = 
                    null;
                dispose();
                return;
            }
        }
        catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }   
    protected JList itemList = new JList();

    protected ArrayList<
        String> items = new ArrayList<>();

    protected BoxPanel buttonPanel = new BoxPanel(
        Orientation.Horizontal, 3, null);

    /**
     * Its caption comes from slot 2 of the strings table.
     */
    protected JButton clearButton = new JButton(strings[2]);
    private static final String[] strings;

    // each entry is XOR-decoded with a repeating five-value key
    static
    {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for(int slot = 0; slot < encoded.length; slot++)
        {
            char[] chars = encoded[slot].toCharArray();
            int pos = 0;
            // The guard lets the do-while body run only for entries that have characters.
            if(chars.length > 0) do
            {
                int step = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (step == 0 ? 0x65 : step == 1 ? 0x7b : step == 2 ? 0x4f : step == 3 ? 0x4d : 0x31));
                pos++;
            }
            while(pos < chars.length);
            decoded[slot] = new String(chars).intern();
        }
        // The table is assigned before slots 0 and 1 are replaced, so the layout constraints land
        // in the same array.
        strings = decoded;
        // where the list and the button row go (their encoded text was lost)
        strings[0] = BorderLayout.CENTER;
        strings[1] = BorderLayout.SOUTH;
    }
}

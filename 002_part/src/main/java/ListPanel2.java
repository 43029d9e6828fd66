/*
 * Keeps a list model of paths behind the visible list, plus a ListenerList that is told (this,
 * null) after each change. The Add button appends one chosen path, the Remove button drops the
 * selected rows, and setItems replaces the whole list, telling listeners only when asked. Callers
 * read the current paths through getItems, in display order.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** A titled list of file paths the user fills with an Add button (file dialog) and thins out with a Remove button. */
public class ListPanel2 extends BoxPanel implements ActionListener {

    protected DefaultListModel<String> listModel = new DefaultListModel<String>();
    protected JList<String> list = new JList<String>(listModel);
    protected ListenerList model = new ListenerList();
    protected JButton addButton;
    protected JButton removeButton;

    public ListPanel2(String title) {
        super(Orientation.Vertical, 3, title);
        try {
            addComponent(new JScrollPane(list), 10);
            BoxPanel buttons = addBox(0, null, 0);
            addButton = buttons.addButton("Add...", this, 0);
            removeButton = buttons.addButton("Remove", this, 0);
            buttons.addGap(10);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Told (this, null) whenever the items change. */
    public ListenerList getModel() {
        return model;
    }

    /** A copy of the items, in list order. */
    public ArrayList<String> getItems() {
        ArrayList<String> items = new ArrayList<String>();
        for (int i = 0; i < listModel.getSize(); i++) {
            items.add(listModel.getElementAt(i));
        }
        return items;
    }

    /** Replaces the items; with notify the listeners are told. */
    public void setItems(ArrayList<String> items, boolean notify) {
        listModel.clear();
        for (String item : items) {
            listModel.addElement(item);
        }
        if (notify) {
            model.notifyListeners(this, null);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == addButton) {
                String path = FileChooser.chooseFile();
                // A cancelled dialog (null) or a path already in the list adds nothing and tells
                // no one, so Add never puts the same path in twice.
                if (path == null || listModel.contains(path)) {
                    return;
                }
                listModel.addElement(path);
                model.notifyListeners(this, null);
            } else if (e.getSource() == removeButton) {
                // The selected indices come sorted upward, so removing from the last one back
                // keeps each earlier index pointing at the row it named; with nothing selected
                // nothing is removed, yet the listeners are still told.
                int[] selected = list.getSelectedIndices();
                for (int i = selected.length - 1; i >= 0; i--) {
                    listModel.remove(selected[i]);
                }
                model.notifyListeners(this, null);
            }
        } catch (Exception err) {
            ErrorLogger.log(err);
        }
    }
}

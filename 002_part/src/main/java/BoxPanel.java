import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Box panel: lays its children out one after another in a row or a column; each child gets a
 * weight, its share of the extra space along that axis (0: its preferred size), and fills the
 * panel across. Dialogs and forms are built from nested boxes and GridPanel form grids.
 */
public class BoxPanel extends JPanel {

    protected Orientation orientation;
    protected int gap;
    protected int count = 0;
    protected GridBagLayout layout = new GridBagLayout();

    /**
     * @param orientation Horizontal: the children stand in one row; Vertical: in one column.
     * @param gap the margin around every child; negative values count as 0.
     * @param title the title of the border, or null for no border.
     */
    public BoxPanel(Orientation orientation, int gap, String title) {
        try {
            this.orientation = orientation;
            this.gap = Math.max(gap, 0);
            setLayout(layout);
            if (title != null) {
                setBorder(BorderFactory.createTitledBorder(title));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Creates a column (a vertical box). */
    public static BoxPanel create(int gap, String title) {
        return new BoxPanel(Orientation.Vertical, gap, title);
    }

    /** Creates a row (a horizontal box). */
    public static BoxPanel createRow(int gap, String title) {
        return new BoxPanel(Orientation.Horizontal, gap, title);
    }

    /** Adds a child after the last one, with the given weight along the box's axis. */
    public void addComponent(Component component, int weight) {
        try {
            GridBagConstraints constraints = new GridBagConstraints();
            if (orientation == Orientation.Horizontal) {
                constraints.gridx = count;
                constraints.gridy = 0;
                constraints.weightx = Math.max(weight, 0);
                constraints.weighty = 1.0;
            } else {
                constraints.gridx = 0;
                constraints.gridy = count;
                constraints.weightx = 1.0;
                constraints.weighty = Math.max(weight, 0);
            }
            constraints.fill = GridBagConstraints.BOTH;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.insets = new Insets(gap, gap, gap, gap);
            count++;
            add(component, constraints);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Adds empty space that takes the given weight of the extra space. */
    public void addGap(int weight) {
        addComponent(Box.createGlue(), weight);
    }

    /** Adds a box across this one (a row in a column, a column in a row) and returns it. */
    public BoxPanel addBox(int gap, String title, int weight) {
        Orientation across = (orientation == Orientation.Horizontal) ? Orientation.Vertical : Orientation.Horizontal;
        return addBox(across, gap, title, weight);
    }

    /** Adds a box of the given orientation and returns it. */
    public BoxPanel addBox(Orientation orientation, int gap, String title, int weight) {
        BoxPanel box = new BoxPanel(orientation, gap, title);
        addComponent(box, weight);
        return box;
    }

    /** Adds a form grid with a titled border (a raised bevel border if the title is null) and returns it. */
    public GridPanel addGrid(int margin, String title, int weight) {
        GridPanel grid = new GridPanel(margin, title);
        addComponent(grid, weight);
        return grid;
    }

    /** Adds a form grid without a border and returns it. */
    public GridPanel addGrid(int margin, int weight) {
        GridPanel grid = new GridPanel(margin);
        addComponent(grid, weight);
        return grid;
    }

    /** Adds a button with the given text; the listener (if any) hears its clicks. */
    public JButton addButton(String text, ActionListener listener, int weight) {
        JButton button = new JButton(text);
        if (listener != null) {
            button.addActionListener(listener);
        }
        addComponent(button, weight);
        return button;
    }

    /** Adds a label with the given horizontal text alignment (e.g. JLabel.LEFT). */
    public JLabel addLabel(String text, int alignment, int weight) {
        JLabel label = new JLabel(text, alignment);
        addComponent(label, weight);
        return label;
    }

    /** Adds a text field holding the given text; the listener (if any) hears its Enter key. */
    public JTextField addTextField(String text, ActionListener listener, int weight) {
        JTextField field = new JTextField(text);
        if (listener != null) {
            field.addActionListener(listener);
        }
        addComponent(field, weight);
        return field;
    }

    /** Adds a row with a label and a text field holding the given text (see addPair). */
    public JTextField addTextField(String label, String text, ActionListener listener) {
        JTextField field = new JTextField(text);
        if (listener != null) {
            field.addActionListener(listener);
        }
        addPair(new JLabel(label), 0, field, 10);
        return field;
    }

    /** Adds a row holding a label and a component, each with its weight along the row. */
    public void addPair(JLabel label, int labelWeight, Component component, int componentWeight) {
        BoxPanel row = addBox(Orientation.Horizontal, 0, null, 0);
        row.addComponent(label, labelWeight);
        row.addComponent(component, componentWeight);
    }
}

/*
 * Shows the records of one data block as a table, starting at a record chosen with a text field
 * and a slider that are kept in step. A combo picks how column values are read: Int, Short, Float
 * or IBM float. The panel listens to the block's notifier, and on each change it re-enables the
 * controls, bounds the slider and rebuilds the table; each rebuild is announced on the panel's own
 * notifier. The updating flag is the shared guard that stops one control's handler from reacting
 * to changes made by another.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

public class DataPreviewPanel extends BoxPanel
  implements PairVisitor, ActionListener, ItemListener, ChangeListener {
  protected TableScrollPane table = new TableScrollPane();
  protected JTextField indexField = new JTextField("1");
  protected JSlider indexSlider = new JSlider();
  protected JComboBox<String> typeCombo = new JComboBox<String>();
  protected DataTableModel dataModel = new DataTableModel(this);
  protected DataBlock block;
  protected boolean updating;
  protected ListenerList notifier = new ListenerList();
  private static final String[] strings;

  static {
    String[] encoded = { "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int index = 0;
      // Each character is XORed with a mask that cycles through five values.
      while (index < chars.length) {
        int mask;
        switch (index % 5) {
          case 0: mask = 17; break;
          case 1: mask = 21; break;
          case 2: mask = 14; break;
          case 3: mask = 115; break;
          default: mask = 73; break;
        }
        chars[index] = (char) (chars[index] ^ mask);
        index++;
      }
      decoded[n] = new String(chars).intern();
    }
    // the type names: the combo needs four different items to select by index
    decoded[2] = "Int"; decoded[1] = "Short"; decoded[3] = "Float"; decoded[0] = "IBM float";
    strings = decoded;
  }

  public ListenerList getNotifier() {
    return this.notifier;
  }

  public DataPreviewPanel(DataBlock dataBlock) {
    super(Orientation.Vertical, 3, null);
    // Kept true until every control is built, so events fired during setup are ignored.
    this.updating = true;
    try {
      this.block = dataBlock;
      this.block.getNotifier().addListener(this);

      BoxPanel controls = addBox(Orientation.Horizontal, 3, null, 0);
      controls.addComponent(this.typeCombo, 0);
      this.typeCombo.addItem(strings[2]);
      this.typeCombo.addItem(strings[1]);
      this.typeCombo.addItem(strings[3]);
      this.typeCombo.addItem(strings[0]);
      this.typeCombo.setSelectedIndex(0);
      this.typeCombo.addItemListener(this);

      // Set by hand because the item listener was attached after index 0 was selected, so no item
      // event carries the initial type.
      this.dataModel.setColumnType(ColumnType.Int);

      this.indexField.setMinimumSize(new Dimension(100, 13));
      this.indexField.addActionListener(this);
      controls.addComponent(this.indexField, 2);
      controls.addComponent(this.indexSlider, 10);
      this.indexSlider.addChangeListener(this);

      addComponent(this.table, 10);
      this.updating = false;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public byte[] getBytes() {
    return this.dataModel.getBytes();
  }

  public int getIndex() {
    try {
      // The field is 1-based and the result is 0-based: text "5" gives 4, and text that is not a
      // number is logged and gives 0.
      return Integer.parseInt(this.indexField.getText()) - 1;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }return 0;
  }

  protected void refresh() {
    try {
      // Cleared first so that an invalid block, or a failure below, leaves an empty table rather
      // than stale rows.
      this.table.getTable().setModel(new DefaultTableModel());
      if (!this.block.isValid()) return;
      int i = Integer.parseInt(this.indexField.getText()) - 1;
      int j = this.block.getRecordLength();
      this.dataModel.setData(this.block.getData(), i, this.block.getHeader().format, j);
      this.table.getTable().setModel(this.dataModel);
      this.notifier.notifyListeners(this, null);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    try {
      if (this.updating) return;
      this.updating = true;
      // Slider values are 0-based indices, so a slider at 4 shows as "5".
      this.indexField.setText(Integer.toString(1 + this.indexSlider.getValue()));
      refresh();
      this.updating = false;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    try {
      if (this.updating) return;
      // Indices 0 to 3 follow the order in which the items were added in the constructor.
      if (this.typeCombo.getSelectedIndex() == 0) this.dataModel.setColumnType(ColumnType.Int);
      if (this.typeCombo.getSelectedIndex() == 1) this.dataModel.setColumnType(ColumnType.Short);
      if (this.typeCombo.getSelectedIndex() == 2) this.dataModel.setColumnType(ColumnType.Float);
      if (this.typeCombo.getSelectedIndex() == 3) this.dataModel.setColumnType(ColumnType.FloatIBM);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    try
    {
      if (this.updating) return;
      this.updating = true;
      // The index is floored at 0 for the slider, so text "0" gives value 0.
      int i = Math.max(Integer.parseInt(this.indexField.getText()) - 1, 0);
      this.indexSlider.setValue(i);
      refresh();
      this.updating = false;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void accept(Object source, Object change) {
    try {
      if (source != this.block) return;
      this.updating = true;
      this.typeCombo.setEnabled(this.block.isValid());
      this.indexSlider.setEnabled(this.block.isValid());
      this.indexField.setEnabled(this.block.isValid());
      if (!this.block.isValid()) return;
      int i = this.block.getCount();
      // Keeps the last 8 records in view: with 20 records the maximum is 12, so a slider at 15
      // moves to 12 and the field shows "13". Moving the value here also updates the field, which
      // lowering the maximum alone would not do.
      if (this.indexSlider.getValue() > i - 8) {
        int j = Math.max(i - 8, 0);
        this.indexSlider.setValue(j);
        this.indexField.setText(Integer.toString(1 + j));
      }
      this.indexSlider.setMaximum(i - 8);

      refresh();
      this.updating = false;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}

/*
 * Lets the user pick a column of a Table and type a value from it, then maps that value to the
 * matching entry in the table's preferred id column, which is the table's name plus the suffix.
 * setDataSet offers only columns whose values are all distinct and restores the column and value
 * last used for a table of the same name. It then calls updateRanges, which builds forward (chosen
 * value to id) and backward (id to chosen value) maps along with their ranges. snapToValue moves
 * the typed number to the nearest chosen value, and setValue stores the id and shows its
 * counterpart. The suppressed flag stops combo changes made by code from rerunning updateRanges.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ValueSelector
  extends BoxPanel
  implements ItemListener, ActionListener
{
  /**
   * Entry 1 labels the button, and entry 0 is shown when a value has no mapping; the static block
   * overwrites entry 2.
   */
  private static final String[] STRINGS = {
    decode(""), decode(""), decode("")
  };
  static
  {
    // the suffix of a table's key column: a table's own id column is its name + "Id"
    STRINGS[2] = "Id";
  }
  protected JComboBox<String> combo = new JComboBox();
  protected JTextField textField = new JTextField();
  protected JButton button;
  /**
   * Blocks itemStateChanged while code fills or reselects the combo; it starts true, so nothing
   * reacts before the first data set.
   */
  protected boolean suppressed = true;
  protected ListenerList notifier = new ListenerList();
  protected Table dataSet;
  protected String preferredName;
  protected boolean preferredSeen = false;
  protected boolean selectedIsPreferred = false;
  /**
   * Holds an id from the preferred column; 1000 is also the value tried for a table that has no
   * remembered value.
   */
  protected int value = 1000;
  protected IndexMap forward = new IndexMap();
  protected IndexMap backward = new IndexMap();
  /**
   * Start at the opposite extremes so the first row replaces them; with no rows they stay
   * inverted, which snapToValue avoids by returning early on an empty map.
   */
  protected int selectedMax = Integer.MIN_VALUE;
  protected int selectedMin = Integer.MAX_VALUE;
  protected int dataMax = Integer.MIN_VALUE;
  protected int dataMin = Integer.MAX_VALUE;
  /**
   * Keyed by table name, so switching back to a table restores its column and its value.
   */
  protected HashMap<String, String> selectedByModel = new HashMap();
  protected HashMap<String, Integer> valueByModel = new HashMap();
  
  // Strings are stored XOR-encoded and decoded once when the class loads.
  private static String decode(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    for (int i = 0; i < arrayOfChar.length; i++)
    {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 56;
        break;
      case 1: 
        j = 81;
        break;
      case 2: 
        j = 2;
        break;
      case 3: 
        j = 2;
        break;
      default: 
        j = 96;
      }
      arrayOfChar[i] = ((char)(arrayOfChar[i] ^ j));
    }
    return new String(arrayOfChar).intern();
  }
  
  public ListenerList getNotifier()
  {
    return notifier;
  }
  
  public ValueSelector()
  {
    super(Orientation.Horizontal, 0, null);
    try
    {
      combo.addItemListener(this);
      combo.setEditable(false);
      textField.addActionListener(this);
      addComponent(combo, 10);
      addComponent(textField, 10);
      button = addButton(STRINGS[1], this, 10);
      // Fixes the width at 100 and keeps whatever height the field has at this point.
      textField.setPreferredSize(new Dimension(100, textField.getSize().height));
      textField.setMinimumSize(new Dimension(100, textField.getSize().height));
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  public void setInputBackground(Color paramColor)
  {
    try
    {
      textField.setBackground(paramColor);
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  protected void updateRanges()
  {
    try
    {
      forward = new IndexMap();
      backward = new IndexMap();
      selectedMax = Integer.MIN_VALUE;
      selectedMin = Integer.MAX_VALUE;
      dataMax = Integer.MIN_VALUE;
      dataMin = Integer.MAX_VALUE;
      String str = (String)combo.getSelectedItem();
      // Remembers the chosen column for this table's name before the maps are rebuilt.
      selectedByModel.put(dataSet.getName(), str);
      selectedIsPreferred = str.equalsIgnoreCase(preferredName);
      int i = dataSet.indexOfColumn(preferredName);
      int j = dataSet.indexOfColumn(str);
      for (int k = 0; 
          k < dataSet.getRowCount(); k++)
      {
        int m = dataSet.getInt(k, i);
        int n = dataSet.getInt(k, j);
        dataMax = Math.max(dataMax, m);
        dataMin = Math.min(dataMin, m);
        selectedMax = Math.max(selectedMax, n);
        selectedMin = Math.min(selectedMin, n);
        // setDataSet offers only columns with distinct values, so forward gets one entry per row;
        // if the id column repeats a value, the later row's entry in backward replaces the earlier
        // one.
        forward.put(n, m);
        backward.put(m, n);
      }
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  protected void snapToValue()
  {
    try
    {
      if (backward.size() < 1) {
        return;
      }
      // The number in the field is clamped to selectedMin..selectedMax. Example: with chosen
      // values 10, 20 and 40, typing 50 gives 40, and typing 30 checks 31, 29, 32, 28 and so on up
      // to k=10, where 40 is tested before 20, so ties go upward.
      int i = Math.min(Math.max(UiUtils.clampIntField(textField, 0, -2000000000, 2000000000), selectedMin), selectedMax);
      if (!forward.containsKey(i)) {
        // Search outward from the typed value for the nearest mapped one.
        for (int k = 1; 
            k < 100000000; k++)
        {
          if (forward.containsKey(i + k))
          {
            i += k;
            // Setting k to the loop bound ends the search after the first hit.
            k = 100000000;
          }
          if (forward.containsKey(i - k))
          {
            i -= k;
            k = 100000000;
          }
        }
      }
      // forward turns the chosen-column value into its id, which setValue then stores.
      setValue(forward.get(i));
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  public int getValue()
  {
    try
    {
      // Snaps first, so text typed but not yet confirmed with Enter or the button is applied.
      snapToValue();
      return value;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
    return 1000;
  }
  
  public void setValue(int paramInt)
  {
    try
    {
      // An id with no mapping leaves value unchanged and shows entry 0 in the field.
      if (backward.containsKey(paramInt))
      {
        value = paramInt;
        // Remembered under the table's name so setDataSet can restore it later.
        valueByModel.put(dataSet.getName(), new Integer(paramInt));
        int i = backward.get(paramInt);
        textField.setText(Integer.toString(i));
      }
      else
      {
        textField.setText(STRINGS[0]);
      }
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  public void setDataSet(Table paramDataTable2)
  {
    try
    {
      // The combo is cleared and every control disabled first, so a null table or one with no
      // columns leaves the selector disabled.
      fillItems(new ArrayList<String>());
      setEnabled(false);
      button.setEnabled(false);
      combo.setEnabled(false);
      textField.setEnabled(false);
      dataSet = paramDataTable2;
      if (paramDataTable2 == null)
      {
        suppressed = true;
        combo.removeAllItems();
        textField.setText("");
        return;
      }
      if (dataSet.getColumnCount() < 1) {
        return;
      }
      button.setEnabled(true);
      combo.setEnabled(true);
      textField.setEnabled(true);
      preferredName = (dataSet.getName() + STRINGS[2]);
      preferredSeen = false;
      ArrayList localArrayList = new ArrayList();
      for (int k = 0; 
          k < dataSet.getColumnCount(); k++)
      {
        String str1 = dataSet.getColumnName(k);
        if (dataSet.indexOfColumn(str1) != k) {}
        // A column is offered only if all its values are distinct.
        IndexMap localIndexMap = new IndexMap();
        boolean bool = true;
        int j = 0;
        // Stops at the first repeated value. For example, a column holding 3, 5, 3 is rejected at
        // its third row, while a table with no rows accepts every column.
        while (bool)
        {
          if (j >= dataSet.getRowCount()) {
            break;
          }
          int i = dataSet.getInt(j, k);
          if (localIndexMap.containsKey(i)) {
            bool = false;
          } else {
            localIndexMap.put(i, i);
          }
          j++;
        }
        if (bool)
        {
          localArrayList.add(str1);
          preferredSeen = ((preferredSeen) || (preferredName.equalsIgnoreCase(str1)));
        }
      }
      // Sorted in String natural order, which is case-sensitive, while the matching in selectItem
      // ignores case.
      Collections.sort(localArrayList);
      fillItems(localArrayList);
      // Restores the column used last time for this table name; otherwise it tries the preferred
      // id column.
      if (selectedByModel.containsKey(dataSet.getName())) {
        selectItem(selectedByModel.get(dataSet.getName()));
      } else {
        selectItem(preferredName);
      }
      // Must run before setValue, because setValue only accepts ids found in the freshly built
      // backward map.
      updateRanges();
      if (valueByModel.containsKey(dataSet.getName())) {
        setValue(valueByModel.get(dataSet.getName()).intValue());
      } else {
        // The default 1000 is shown only if the table holds id 1000; otherwise the field shows
        // entry 0.
        setValue(1000);
      }
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  protected void selectItem(String paramString)
  {
    try
    {
      if (combo.getItemCount() < 1) {
        return;
      }
      suppressed = true;
      for (int i = 0; 
          i < combo.getItemCount(); i++) {
        // Matches without regard to case; if no item matches, the current selection stays.
        if (combo.getItemAt(i).equalsIgnoreCase(paramString))
        {
          combo.setSelectedIndex(i);
          suppressed = false;
          return;
        }
      }
      suppressed = false;
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  protected void fillItems(ArrayList<String> paramArrayList)
  {
    try
    {
      // Removing and adding items fires item events, so the flag is raised first; a null or empty
      // list returns with it still raised.
      suppressed = true;
      combo.removeAllItems();
      if (paramArrayList == null) {
        return;
      }
      if (paramArrayList.size() < 1) {
        return;
      }
      int i = -1;
      for (int j = 0; 
          j < paramArrayList.size(); j++)
      {
        String str1 = paramArrayList.get(j);
        combo.addItem(str1);
      }
      suppressed = false;
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    try
    {
      // Enter in the field or the button confirms the typed value, then listeners are notified.
      snapToValue();
      notifier.notifyListeners(this, null);
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  @Override
  public void itemStateChanged(ItemEvent paramItemEvent)
  {
    try
    {
      if (suppressed) {
        return;
      }
      // 1 is ItemEvent.SELECTED, so the matching deselection event is ignored.
      if (paramItemEvent.getStateChange() != 1) {
        return;
      }
      if (combo.getItemCount() < 1) {
        return;
      }
      // Rebuilds the maps for the newly chosen column, then shows the same id in that column's
      // terms.
      updateRanges();
      setValue(value);
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
}

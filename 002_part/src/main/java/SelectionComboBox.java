/*
 * A non-editable string combo box that caches its selected value, so a selection can be set before
 * any items exist and is reapplied when setItems fills the list. Programmatic updates raise
 * ignoreEvents, so itemStateChanged only acts on selections made while the flag is clear. It then
 * refreshes the cache and notifies the listeners in selectionNotifier. Item matching ignores case.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectionComboBox extends JComboBox<String> implements ItemListener
{
  
  
  /**
   * Returns the notifier that is raised when the selection changes
   */
  public ListenerList getSelectionNotifier ()
  {
    return this.selectionNotifier;
  }
  
  
  /**
   * Cached selection, returned while the box is empty and matched case-insensitively when items
   * arrive.
   */
  protected String selectedValue = "";
  /**
   * Starts true, so no listener is notified until setSelectedValue or setItems clears it while
   * items are present.
   */
  protected boolean ignoreEvents = true;
  
  protected ListenerList selectionNotifier = new ListenerList ();

  // loop switch read by some callers; stays 0
  public static int loopGuard;
  
  // text printed on each selection change, stored XOR-encoded
  private static final String DEBUG_TEXT = decode ("");
  
  private static String decode (String s)
  {
    char[] chars = s.toCharArray ();
    
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 126;
          break;
        case 1:
          key = 69;
          break;
        case 2:
          key = 29;
          break;
        case 3:
          key = 22;
          break;
        default:
          key = 27;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String (chars).intern ();
  }
  
  
  public SelectionComboBox (String selectedValue)
  {
    try
    {
      this.selectedValue = selectedValue;
      
      addItemListener (this);
      setEditable (false);
    }
    catch (Exception ex)
    {
      ErrorLogger.log (ex);
    }
    
  }
  
  public SelectionComboBox ()
  {
    try
    {
      addItemListener (this);
      setEditable (false);
    }
    catch (Exception ex)
    {
      ErrorLogger.log (ex);
    }
    
  }
  
  /**
   * With items present this reads the combo's current item, so the result carries that item's own
   * case.
   */
  public String getSelectedValue () throws Exception
  {
    try
    {
      if (this.getItemCount () < 1)
        return this.selectedValue;
        
      
      this.selectedValue = (String)this.getSelectedItem ();
      
      return this.selectedValue;
      
      
    }
    catch (Exception ex)
    {
      ErrorLogger.log (ex);
      throw ex;
    }
  }
  
  /**
   * With no items the value is only cached for the next setItems. Otherwise the first item equal
   * to it, ignoring case, is selected without notifying listeners. The cache keeps the caller's
   * case, so for value "abc" and item "ABC" it holds "abc" until the next read.
   */
  public void setSelectedValue (String value)
  {
    try
    {
      if (this.getItemCount () < 1)
      {
        this.selectedValue = value;
        return;
      }
      
      this.ignoreEvents = true;
      
      for (int i = 0; i < this.getItemCount (); i++)
      {
        String s = this.getItemAt (i);
        if (s.equalsIgnoreCase (value))
        {
          this.setSelectedIndex (i);
          
          this.selectedValue = value;
          
          this.ignoreEvents = false;
          return;
        }
      }
      
      this.ignoreEvents = false;
    }
    catch (Exception ex)
    {
      ErrorLogger.log (ex);
    }
  }
  
  /**
   * Replaces the items and reselects the cached value: with items ["A", "b", "B"] and cached "b",
   * the last match (index 2) wins, and with no match index 0 is used. A null or empty list leaves
   * the box empty with events still suppressed.
   */
  public void setItems (ArrayList<String> items)
  {
    try
    {
      this.ignoreEvents = true;
      
      removeAllItems ();
      
      if (items == null)
        return;
        
      if (items.size () < 1)
        return;
        
      int di = -1;
      
      for (int i = 0; i < items.size (); i++)
      {
        String s = items.get (i);
        
        if (s.equalsIgnoreCase (this.selectedValue))
          di = i;
          
        addItem (s);
      } //i
      
      if (di >= 0)
        setSelectedIndex (di);
      else
        setSelectedIndex (0);
        
        
      // Syncs the cache to what was actually selected, including the fallback to the first item.
      this.selectedValue = (String)this.getSelectedItem ();
      this.ignoreEvents = false;
    }
    catch (Exception ex)
    {
      ErrorLogger.log (ex);
    }
  }
  
  @Override
  public void itemStateChanged (ItemEvent e)
  {
    try
    {
      if (this.ignoreEvents)
        return;
        
        
      // Skipping deselect events avoids handling one change twice, since Swing fires one event for
      // the old item and one for the new.
      if (e.getStateChange () != ItemEvent.SELECTED)
        return;
        
      if (this.getItemCount () < 1)
        return;
        
        
      System.out.println (DEBUG_TEXT);
        
        
      // The cache is updated before listeners run, so they can read the new value through
      // getSelectedValue.
      this.selectedValue = (String)this.getSelectedItem ();
      
      //raise the event
      this.selectionNotifier.notifyListeners (this, null);
      
    }
    catch (Exception ex)
    {
      ErrorLogger.log (ex);
    }
  }
  
}

/*
 * Pairs two selection combo boxes, primary and secondary, and remembers the last non-empty choice
 * of each for every capture state, keyed by the state's Description. setShotType loads both boxes
 * from those maps for a new state. applyTemplate fills them from a TableRow, and getPrimary and
 * getSecondary write the current selection back into the maps. The updating flag is raised around
 * each change made by code, so accept, which both boxes call on selection, ignores those changes.
 * A user change to primary refills secondary, and every accepted change is passed on to the
 * notifier's listeners.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;

public class ShotDescriptionPanel
  extends GridPanel
  implements ActionListener, PairVisitor
{
  /**
   * Entries 4 and 3 name the two boxes and are the fallback results of getPrimary and
   * getSecondary, 5 and 2 are the row labels, and 1 and 0 are the default primary and secondary
   * descriptions.
   */
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };
  // switch read by some callers' loops and guards; stays false
  public static boolean debug = false;
  /**
   * The Description of this state is the key used in both maps.
   */
  protected CaptureState shotType = CaptureState.Shot;
  protected TableRow template = new TableRow();
  /**
   * Starts true, so selection callbacks are ignored until setShotType or applyTemplate runs and
   * clears it.
   */
  protected boolean updating = true;
  protected ListenerList notifier = new ListenerList();
  protected SelectionComboBox primary = new SelectionComboBox(STRINGS[4]);
  protected SelectionComboBox secondary = new SelectionComboBox(STRINGS[3]);
  protected HashMap<String, String> primaryByType = new HashMap();
  protected HashMap<String, String> secondaryByType = new HashMap();
  public static boolean flowFlag;
  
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
        j = 49;
        break;
      case 1: 
        j = 77;
        break;
      case 2: 
        j = 32;
        break;
      case 3: 
        j = 32;
        break;
      default: 
        j = 98;
      }
      arrayOfChar[i] = ((char)(arrayOfChar[i] ^ j));
    }
    return new String(arrayOfChar).intern();
  }
  
  public ListenerList getNotifier()
  {
    return notifier;
  }
  
  public ShotDescriptionPanel(int paramInt, String paramString)
  {
    super(paramInt, paramString);
    try
    {
      placeRow2(0, new JLabel(STRINGS[5]), primary);
      placeRow2(1, new JLabel(STRINGS[2]), secondary);
      primary.getSelectionNotifier().addListener(this);
      secondary.getSelectionNotifier().addListener(this);
      // Seeds every capture state with the two defaults, so setShotType finds an entry even for a
      // state that was never used.
      for (CaptureState localCaptureState : CaptureState.values())
      {
        primaryByType.put(localCaptureState.Description, STRINGS[1]);
        secondaryByType.put(localCaptureState.Description, STRINGS[0]);
      }
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  public void setValues(String paramString1, String paramString2)
  {
    try
    {
      primary.setSelectedValue(paramString1);
      secondary.setSelectedValue(paramString2);
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  public String getSecondary()
  {
    try
    {
      String str = secondary.getSelectedValue();
      // An empty selection is returned but not stored, so the value remembered for the current
      // shot type stays in place.
      if (!str.isEmpty()) {
        secondaryByType.put(shotType.Description, str);
      }
      return str;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
      return STRINGS[3];
    }
  }
  
  public String getPrimary()
  {
    try
    {
      String str = primary.getSelectedValue();
      if (!str.isEmpty()) {
        primaryByType.put(shotType.Description, str);
      }
      return str;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
      return STRINGS[4];
    }
  }
  
  public void applyTemplate(TableRow paramTableRow)
  {
    try
    {
      if (paramTableRow == null) {
        return;
      }
      if (!paramTableRow.isSameAs(template)) {
        template = paramTableRow.copy();
      }
      updating = true;
      primary.setSelectedValue(template.primaryValue());
      // The secondary choice depends on the primary value that was actually selected, so primary
      // is set and read back before secondary is chosen.
      String str = primary.getSelectedValue();
      secondary.setSelectedValue(template.secondaryValue(str));
      updating = false;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  public void putDescription(CaptureState paramCaptureState, String paramString1, String paramString2)
  {
    try
    {
      // A null or empty argument falls back to the defaults, so this method never stores null or
      // empty text.
      if (paramString1 == null) {
        paramString1 = STRINGS[1];
      }
      if (paramString1.isEmpty()) {
        paramString1 = STRINGS[1];
      }
      if (paramString2 == null) {
        paramString2 = STRINGS[0];
      }
      if (paramString2.isEmpty()) {
        paramString2 = STRINGS[0];
      }
      primaryByType.put(paramCaptureState.Description, paramString1);
      secondaryByType.put(paramCaptureState.Description, paramString2);
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  public void setShotType(CaptureState paramCaptureState)
  {
    try
    {
      shotType = paramCaptureState;
      updating = true;
      // Both item lists are cleared before the remembered values are selected, and updating is
      // true, so neither change runs accept's refill.
      secondary.setItems(new ArrayList<String>());
      primary.setItems(new ArrayList<String>());
      secondary.setSelectedValue(secondaryByType.get(shotType.Description));
      primary.setSelectedValue(primaryByType.get(shotType.Description));
      updating = false;
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent paramActionEvent) {}
  
  @Override
  public void accept(Object paramObject1, Object paramObject2)
  {
    try
    {
      // Skips changes made by this class while updating is raised.
      if (updating) {
        return;
      }
      // Only a primary change refills secondary: first from the template for the new primary
      // value, then from the value remembered for the current shot type.
      if (paramObject1 == primary)
      {
        updating = true;
        String str = primary.getSelectedValue();
        secondary.setSelectedValue(template.secondaryValue(str));
        secondary.setSelectedValue(secondaryByType.get(shotType.Description));
        updating = false;
      }
      // Listeners are told about accepted changes from either box, with null as the second
      // argument.
      notifier.notifyListeners(this, null);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
}

/*
 * Builds a vertical Swing settings panel with three titled groups of checkboxes and text fields,
 * and copies their values into a shared config object. Each group builder registers this panel as
 * the action listener on its checkboxes, so every click runs actionPerformed, then accept, then
 * updateComponentStates, which enables or disables fields from the checkbox states and the config
 * mode. refresh runs the same update, and applySelection writes each checkbox state and each
 * clamped field value into the config.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel
extends BoxPanel
implements ChoiceListener, ActionListener, PairVisitor
{
  /**
   * Set once in the constructor. updateComponentStates reads its mode and applySelection writes
   * its fields, so a null ctx makes both throw inside their try blocks and only log.
   */
  protected AppContext3 config;
  
  /**
   * These field initializers run before the constructor body, so the create methods below can
   * place and wire these components.
   */
  protected JCheckBox mainCheck = new JCheckBox(stringTable[7]);
  protected JTextField frequencyField = new JTextField(stringTable[3]);
  protected JTextField ratioField = new JTextField("");
  
  protected JCheckBox modulateCheck = new JCheckBox(stringTable[5]);
  protected JTextField depthField = new JTextField("");
  protected JTextField limitField = new JTextField(stringTable[2]);
  
  protected JCheckBox toggleCheck = new JCheckBox(stringTable[1]);
  protected JTextField countField = new JTextField("");
  
  protected JCheckBox secondaryCheck = new JCheckBox(stringTable[11]);
  protected JTextField cutoffField = new JTextField(stringTable[9]);
  protected JTextField widthField = new JTextField(stringTable[6]);
  
  protected JCheckBox extraCheck = new JCheckBox(stringTable[10]);
  protected JTextField spanField = new JTextField(stringTable[4]);
  protected JTextField percentField = new JTextField(stringTable[8]);
  
  public SettingsPanel(AppContext3 ctx)
  {
    super(Orientation.Vertical, 3, null);
    try
    {
      config = ctx;
      
      // Groups are stacked top to bottom in this order: main, secondary, extra.
      addComponent(createMainPanel(), 0);
      addComponent(createSecondaryPanel(), 0);
      addComponent(createExtraPanel(), 0);
      
      addGap(10);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * Both arguments are ignored; any notification just recomputes which components are enabled.
   */
  public void accept(Object src, Object id) {
    try {
      updateComponentStates();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  
  protected void updateComponentStates()
  {
    try
    {
      // The secondary group is usable only when modern is true and the main checkbox is selected.
      boolean modern = config.mode.equalsIgnoreCase(stringTable[0]);
      boolean mainFilt = mainCheck.isSelected();
      
      frequencyField.setEnabled(mainCheck.isSelected());
      ratioField.setEnabled(mainCheck.isSelected());
      // The count field depends only on the toggle checkbox, not on the main one.
      countField.setEnabled(toggleCheck.isSelected());
      
      // The depth and limit fields need both the modulate and main checkboxes selected.
      depthField.setEnabled(modulateCheck.isSelected() && mainCheck.isSelected());
      limitField.setEnabled(modulateCheck.isSelected() && mainCheck.isSelected());
      
      if ((!modern) || (!mainFilt))
      {
        // Deselecting here matters because the next two enable calls read secondaryCheck
        // afterwards. For example, in modern mode with main and secondary checked, unchecking main
        // clears secondary, so cutoff and width are disabled in the same pass.
        secondaryCheck.setSelected(false);
        secondaryCheck.setEnabled(false);
      }
      else
      {
        secondaryCheck.setEnabled(true);
      }
      cutoffField.setEnabled(modern ? secondaryCheck.isSelected() : false);
      widthField.setEnabled(modern ? secondaryCheck.isSelected() : false);
      
      extraCheck.setEnabled(mainFilt);
      if (!mainFilt) {
        extraCheck.setSelected(false);
      }
      percentField.setEnabled(extraCheck.isSelected());
      spanField.setEnabled(extraCheck.isSelected());
      
      ArrayList<float[]> coeffs = new ArrayList<float[]>();
      for (int i = 0; i < coeffs.size(); i++) {
        float[] fs = coeffs.get(i);
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // Routes checkbox clicks through the same path as accept.
      accept(null, null);
    }
    catch (Exception err)
    {
      ErrorLogger.log(err);
    }
  }
  
  protected JComponent createExtraPanel()
  {
    try
    {
      JLabel warn = new JLabel(stringTable[17]);
      warn.setForeground(Color.red);
      
      String title = stringTable[10];
      BoxPanel boxPanel = BoxPanel.create(3, title);
      boxPanel.addComponent(warn, 0);
      boxPanel.addComponent(extraCheck, 0);
      
      boxPanel.addPair(new JLabel(stringTable[19]), 0, spanField, 10);
      boxPanel.addPair(new JLabel(stringTable[18]), 0, percentField, 10);
      
      // These start disabled. That matches the state updateComponentStates computes while main is
      // still unselected, which is how a new JCheckBox starts.
      spanField.setEnabled(false);
      percentField.setEnabled(false);
      extraCheck.addActionListener(this);
      extraCheck.setEnabled(false);
      
      return boxPanel;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
    return null;
  }
  
  protected JComponent createSecondaryPanel()
  {
    try
    {
      JLabel warn = new JLabel(stringTable[13]);
      warn.setForeground(Color.red);
      
      String title = stringTable[12];
      String graphic = stringTable[15];
      
      BoxPanel boxPanel = BoxPanel.create(3, title);
      boxPanel.addComponent(warn, 0);
      boxPanel.addComponent(new JLabel(graphic), 0);
      
      boxPanel.addComponent(secondaryCheck, 0);
      
      boxPanel.addPair(new JLabel(stringTable[14]), 0, cutoffField, 10);
      boxPanel.addPair(new JLabel(stringTable[16]), 0, widthField, 10);
      
      cutoffField.setEnabled(false);
      widthField.setEnabled(false);
      secondaryCheck.addActionListener(this);
      secondaryCheck.setEnabled(false);
      
      return boxPanel;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
    return null;
  }
  
  protected JComponent createMainPanel()
  {
    try
    {
      String title = stringTable[21];
      BoxPanel boxPanel = BoxPanel.create(3, title);
      
      boxPanel.addComponent(new JLabel(stringTable[26]), 0);
      boxPanel.addComponent(mainCheck, 0);
      
      // Each placeRow2 call takes the next row index, 0 to 6. A blank label fills the first column
      // of each checkbox row.
      GridPanel grid = boxPanel.addGrid(0, 0);
      int row = 0;
      
      grid.placeRow2(row++, new JLabel(stringTable[24]), frequencyField);
      grid.placeRow2(row++, new JLabel(stringTable[23]), ratioField);
      
      grid.placeRow2(row++, new JLabel(" "), modulateCheck);
      grid.placeRow2(row++, new JLabel(stringTable[22]), depthField);
      grid.placeRow2(row++, new JLabel(stringTable[25]), limitField);
      
      grid.placeRow2(row++, new JLabel(" "), toggleCheck);
      grid.placeRow2(row++, new JLabel(stringTable[20]), countField);
      
      // Count follows the toggle checkbox's initial state. The other four fields stay disabled
      // until main is checked.
      countField.setEnabled(toggleCheck.isSelected());
      frequencyField.setEnabled(false);
      ratioField.setEnabled(false);
      depthField.setEnabled(false);
      limitField.setEnabled(false);
      
      toggleCheck.addActionListener(this);
      mainCheck.addActionListener(this);
      modulateCheck.addActionListener(this);
      
      return boxPanel;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
    return null;
  }
  
  @Override
  public void reset() {}
  
  @Override
  public ListenerList getController()
  {
    return null;
  }
  
  @Override
  public boolean isInputValid()
  {
    return true;
  }
  
  @Override
  public void applySelection()
  {
    try
    {
      // Values are written whether or not their fields are currently enabled. In every clamp call
      // the first number lies between the other two.
      config.toggleEnabled = toggleCheck.isSelected();
      config.count = UiUtils.clampIntField(countField, 2, 2, 50);
      
      config.mainEnabled = mainCheck.isSelected();
      config.frequency = ((float)UiUtils.clampDoubleField(frequencyField, 2000.0D, 200.0D, 10000.0D));
      config.ratio = ((float)UiUtils.clampDoubleField(ratioField, 4.0D, 2.0D, 8.0D));
      
      config.modulateEnabled = modulateCheck.isSelected();
      config.depth = ((float)UiUtils.clampDoubleField(depthField, 0.0D, 0.0D, 50000.0D));
      config.limit = ((float)UiUtils.clampDoubleField(limitField, 20000.0D, 0.0D, 510000.0D));
      
      config.secondaryEnabled = secondaryCheck.isSelected();
      // The config stores half of the width result. A result of 200 becomes a halfWidth of 100.
      config.halfWidth = (0.5F * (float)UiUtils.clampDoubleField(widthField, 200.0D, 40.0D, 1000.0D));
      config.cutoff = ((float)UiUtils.clampDoubleField(cutoffField, 5000.0D, 800.0D, 10000.0D));
      
      config.extraEnabled = extraCheck.isSelected();
      config.span = ((float)UiUtils.clampDoubleField(spanField, 100.0D, 40.0D, 1000.0D));
      config.percent = ((float)UiUtils.clampDoubleField(percentField, 10.0D, 1.0D, 99.0D));
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  @Override
  public void refresh()
  {
    try
    {
      updateComponentStates();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * Filled once at class load. The code above reads indices 0 through 26, which covers all 27
   * entries.
   */
  private static final String[] stringTable;
  
  static
  {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", ""
    };
    String[] table = new String[encoded.length];
    // Entries are decoded one to one, so table[i] always corresponds to encoded[i].
    for (int i = 0; i < encoded.length; i++) {
      table[i] = decode(encoded[i]);
    }
    stringTable = table;
  }
  
  // Each character is XORed with a key chosen by its position modulo 5.
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 27;
          break;
        case 1:
          key = 67;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 87;
          break;
        default:
          key = 108;
          break;
      }
      // XOR with the same key undoes itself, so applying decode twice returns the input.
      cs[i] = (char)(cs[i] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(cs).intern();
  }
}

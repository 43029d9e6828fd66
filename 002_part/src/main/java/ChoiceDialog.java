/*
 * Shows a modal dialog with one button for each label passed in, laid out in a BoxPanel, and
 * records which button closed it. The constructor builds and packs the buttons once. showDialog
 * resets selected to 0 and then blocks inside setVisible, because the dialog is modal.
 * actionPerformed stores the index of the clicked button in selected and disposes the dialog,
 * which ends that wait, so callers read selected once showDialog returns.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ChoiceDialog
  extends JDialog
  implements ActionListener
{
  protected BoxPanel panel;
  /**
   * Kept in the same order as the constructor's labels, so a position in this list is the choice
   * index reported in selected.
   */
  protected ArrayList<JButton> buttons = new ArrayList();
  /**
   * Stays 0 when the window is closed without a click, so closing the dialog looks the same as
   * picking the first label.
   */
  public int selected = 0;
  private static final String PANEL_POSITION = BorderLayout.CENTER;
  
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
        j = 123;
        break;
      case 1: 
        j = 72;
        break;
      case 2: 
        j = 76;
        break;
      case 3: 
        j = 25;
        break;
      default: 
        j = 71;
      }
      arrayOfChar[i] = ((char)(arrayOfChar[i] ^ j));
    }
    return new String(arrayOfChar).intern();
  }
  
  public ChoiceDialog(Orientation paramOrientation, Frame paramFrame, String paramString, String... paramVarArgs)
  {
    // The true argument makes the dialog modal, which is what makes showDialog wait for a choice.
    super(paramFrame, paramString, true);
    try
    {
      getContentPane().setLayout(new BorderLayout());
      panel = new BoxPanel(paramOrientation, 3, null);
      for (String str : paramVarArgs)
      {
        JButton localJButton = new JButton(str);
        localJButton.addActionListener(this);
        buttons.add(localJButton);
        panel.addComponent(localJButton, 0);
      }
      getContentPane().add(panel, PANEL_POSITION);
      // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window also ends the modal wait.
      setDefaultCloseOperation(2);
      pack();
      setLocationRelativeTo(null);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  public void showDialog()
  {
    try
    {
      // Reset before showing so an earlier choice is not reported again.
      selected = 0;
      setVisible(true);
      requestFocus();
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
      for (int i = 0; 
          i < buttons.size(); i++) {
        // Compares by identity against each button created by this dialog.
        if (paramActionEvent.getSource() == buttons.get(i))
        {
          selected = i;
          dispose();
          return;
        }
      }
      return;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
}

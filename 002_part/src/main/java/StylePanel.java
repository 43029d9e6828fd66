/*
 * A titled form for one drawing style, holding line and fill checkboxes, a colour button, a
 * marker-shape combo and a numeric field. Owners read the values through the getters and register
 * on the refresher list. User changes to any control (a click, a chosen colour, Enter in the
 * field, a combo item event) notify those listeners with this panel as the source.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class StylePanel extends GridPanel implements ActionListener, ItemListener {
   protected JCheckBox lineBox;
   protected JTextField valueField = new JTextField("");
   protected ModeCombo styleCombo = new ModeCombo();
   protected JCheckBox fillBox = new JCheckBox(strings[5]);
   protected JButton colorButton = new JButton(strings[1]);
   /**
    * Listeners notified with this panel whenever the user changes a control; they are expected to
    * read the new values through the getters.
    */
   protected ListenerList refresher = new ListenerList();
   private static final String[] strings;

   static {
      String[] decoded = new String[7];
      decoded[0] = decode("");
      decoded[1] = decode("");
      decoded[2] = decode("");
      decoded[3] = decode("");
      decoded[4] = decode("");
      decoded[5] = decode("");
      decoded[6] = decode("");
      strings = decoded;
   }

   // Strings are stored XOR-masked with a repeating five-value key
   private static String decode(String masked) {
      char[] chars = masked.toCharArray();

      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch (index % 5) {
            case 0:
               key = 121;
               break;
            case 1:
               key = 27;
               break;
            case 2:
               key = 20;
               break;
            case 3:
               key = 121;
               break;
            default:
               key = 82;
               break;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return new String(chars).intern();
   }

   public ListenerList getRefresher() {
      return refresher;
   }

   public StylePanel(String title) {
      super(0, title + strings[3]);

      try {
         // Each row puts a label or checkbox in column 0 and its control in column 1, with one
         // weight for every cell; only the two mode values differ between the columns.
         int row = 0;
         int column = 0;
         int labelMode = 1;
         int fieldMode = 10;
         this.lineBox = new JCheckBox(strings[2]);
         this.placeWeighted(this.lineBox, row, column, 1.0D, labelMode);
         this.placeWeighted(this.fillBox, row, column + 1, 1.0D, fieldMode);
         ++row;
         this.placeWeighted(new JLabel(strings[0]), row, column, 1.0D, labelMode);
         this.placeWeighted(this.colorButton, row, column + 1, 1.0D, fieldMode);
         ++row;
         this.placeWeighted(new JLabel(strings[4]), row, column, 1.0D, labelMode);
         this.placeWeighted(this.styleCombo, row, column + 1, 1.0D, fieldMode);
         ++row;
         this.placeWeighted(new JLabel(strings[6]), row, column, 1.0D, labelMode);
         this.placeWeighted(this.valueField, row, column + 1, 1.0D, fieldMode);
         ++row;
         // Listeners are attached after layout and before the initial selections; setSelected
         // fires no action events, so the starting state sends no notification.
         this.colorButton.addActionListener(this);
         this.lineBox.addActionListener(this);
         this.fillBox.addActionListener(this);
         this.valueField.addActionListener(this);
         this.styleCombo.addItemListener(this);
         this.lineBox.setSelected(true);
         this.fillBox.setSelected(true);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Fires for every combo item event, and Swing sends one for deselection and one for selection,
    * so a single change can notify twice.
    */
   @Override
   public void itemStateChanged(ItemEvent event) {
      try {
         this.refresher.notifyListeners(this, (Object)null);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * The colour lives only in the button background; setting it in code does not notify the
    * refresher.
    */
   public void setColor(Color color) {
      this.colorButton.setBackground(color);
   }

   public Color getColor() {
      return this.colorButton.getBackground();
   }

   /**
    * Reads the text field through UiUtils.clampIntField, passing the fixed 7 and both arguments
    * through unchanged.
    */
   public int getFieldValue(int first, int second) {
      return UiUtils.clampIntField(this.valueField, 7, first, second);
   }

   public boolean isFilled() {
      return this.fillBox.isSelected();
   }

   /**
    * Programmatic selection fires no action event, so listeners are not notified.
    */
   public void setLineSelected(boolean selected) {
      this.lineBox.setSelected(selected);
   }

   public boolean isLineSelected() {
      return this.lineBox.isSelected();
   }

   public void setSelectedStyle(MarkerShape shape) {
      try {
         this.styleCombo.select(shape);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public MarkerShape getSelectedStyle() {
      try {
         return this.styleCombo.getSelected();
      } catch (Exception e) {
         ErrorLogger.log(e);
         // Falls back to MarkerShape.X so callers always get a shape even if the combo read fails.
         return MarkerShape.X;
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         if (event.getSource() == this.colorButton) {
            // showDialog returns null when the user cancels, and the return below then skips the
            // notification, so the colour and listeners stay untouched.
            Color color = JColorChooser.showDialog((Component)null, "", this.colorButton.getBackground());
            if (color == null) {
               return;
            }

            this.colorButton.setBackground(color);
         }

         // Reached for checkbox clicks, Enter in the value field and a chosen colour, so every
         // user action here leads to a refresh.
         this.refresher.notifyListeners(this, (Object)null);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }
}

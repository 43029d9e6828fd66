/*
 * Creates two check boxes and a selection combo box for a stacked database widget, sending both
 * boxes' clicks to the given action listener and the combo's selection changes to the given change
 * listener; the box labels come from a string table unmasked once when the class loads.
 */
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class OptionsPanel2
{
   public JCheckBox primaryCheckBox;
   public JCheckBox secondaryCheckBox;
   public SelectionComboBox controls;
   protected MapLayer leftSlider;
   protected MapLayer rightSlider;
   final TwoDStackedDatabaseWidget widget;

   private static final String[] TEXT;

   static
   {
      // Entries are XOR-masked with a repeating five-value key
      String[] encoded={"",""};
      TEXT=new String[encoded.length];
      for (int n=0;n<encoded.length;n++)
      {
         char[] chars=encoded[n].toCharArray();
         for (int i=0;i<chars.length;i++)
         {
            // XOR with the same key both masks and unmasks, so this loop restores the stored text.
            chars[i]=(char) (chars[i]^mask(i));
         }
         TEXT[n]=new String(chars).intern();
      }
   }

   private static int mask(int position)
   {
      // The key repeats every five characters: the character at position 7 takes case 7 % 5 = 2.
      switch (position%5)
      {
         case 0: return 46;
         case 1: return 97;
         case 2: return 8;
         case 3: return 15;
         default: return 4;
      }
   }

   public OptionsPanel2(TwoDStackedDatabaseWidget widgetRef,ActionListener actionListener,PairVisitor changeListener)
   {
      boolean debugMode2=DataTabbedPane.debugMode;
      this.widget=widgetRef;
      primaryCheckBox=new JCheckBox(lookup(1));
      secondaryCheckBox=new JCheckBox(lookup(0));
      controls=new SelectionComboBox();
      primaryCheckBox.addActionListener(actionListener);
      secondaryCheckBox.addActionListener(actionListener);
      controls.getSelectionNotifier().addListener(changeListener);
      // In debug mode each new panel flips the shared state flag, so two panels in a row leave it
      // as it was.
      if (debugMode2) AppContext4.stateFlag=!AppContext4.stateFlag;
   }

   private static String lookup(int index)
   {
      return TEXT[index];
   }


}

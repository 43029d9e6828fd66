/*
 * Menu item with its text kept in label and a checked flag that starts false.
 */
import javax.swing.JMenuItem;

public class  ToggleMenuItem extends JMenuItem{ 

  
  public ToggleMenuItem(String value){
    super(value);
    this.label=value;
  }

  public boolean checked=false;
  public String label="";
}

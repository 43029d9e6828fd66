/*
 * Menu item whose text is value, also kept in label, with an action string kept in command.
 */
import javax.swing.JMenuItem;

public class  PairMenuItem extends JMenuItem{
      
  public PairMenuItem(String value,String action){
    super(value);
    this.label=value;
    this.command=action;
  }
  public String label="";
  public String command="";
}

/*
 * Menu item that shows an AbstractOptimizer's name and keeps that optimizer in source; building
 * one flips GlobalState.toggled whenever ControlFlags.level is nonzero.
 */
import javax.swing.JMenuItem;

public class  ActionMenuItem extends JMenuItem{
  
  public ActionMenuItem(AbstractOptimizer action){
    super();
    int level=ControlFlags.level;
    this.setText(action.getName());
    source=action;
    if(level!=0){
      GlobalState.toggled=!GlobalState.toggled;
    }
  }
  public AbstractOptimizer source;
}

/*
 * Menu item carrying an int index; the constructor replaces the field's initial -9999.
 */
import javax.swing.JMenuItem;

public class  IndexMenuItem extends JMenuItem{

  public IndexMenuItem(int value){
    super();
    this.index=value;
  }

  public int index=-9999;
}

/*
 * Holds one Swing component with its minimum size for a BoxPanel. The constructor clamps the
 * minimum width to zero or more and the minimum height to at least 2, so (-5, 0) becomes (0, 2).
 */
import javax.swing.JComponent;

public class ComponentSlot
{
  public JComponent component;
  public int minWidth;
  public int minHeight;
  public int gap;
  public int margin;
  public int spacing;
  final BoxPanel owner;

  public ComponentSlot(BoxPanel a0, JComponent a1, int a2, int a3)
  {
    int i = SelectionComboBox.loopGuard;
    this.owner = a0;
    this.component = null;
    this.minWidth = 0;
    this.minHeight = 0;

    this.minWidth = Math.max(a2, 0);
    this.minHeight = Math.max(a3, 2);
    this.component = a1;

    if (AppContext4.flowFlag)
      SelectionComboBox.loopGuard = i + 1;
  }
}

/**
 * Three boolean flags; a new instance starts enabled, not dirty, unselected.
 */
public class Flags3
{
  public boolean enabled;
  public boolean dirty;
  public boolean selected;

  public Flags3()
  {
    this.enabled = true;
    this.dirty = false;
    this.selected = false;
  }
}

/** Where a project's (ConfigLoader's) cursor is: on a row (index, -1 for none) of the points table (primary) or of the lines table (secondary). */
public class CursorPosition {

    public boolean primary = true;
    public boolean secondary = false;
    public int index = -1;
}

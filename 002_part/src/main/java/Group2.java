import java.util.ArrayList;

/** A group of cells of the geometry (AppContext4's primary or secondary CellCache): its id, its size and its items. */
public class Group2 {

    public int id;
    public int sizeX;
    public int sizeY;
    public int sizeZ;
    public ArrayList<Item> items = new ArrayList<Item>();
}

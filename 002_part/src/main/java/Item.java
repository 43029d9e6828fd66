/** One named value of a cell group (Group2). */
public class Item {

    public String name = "";
    public double value;
}

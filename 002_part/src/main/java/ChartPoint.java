/**
 * A point picked on a chart: where it comes from (table row, owner, id, position, index, weight),
 * whether it is valid, its name, label, value and region, and the data mode chosen for it
 * (first/second/third mode of a column).
 */
public class ChartPoint {

    public ChartPoint(ChartDataLoader owner) {
        this.owner = owner;
    }

    final ChartDataLoader owner;

    public int row;
    public int ownerId;
    public int id;
    public int x;
    public int y;
    public int index;
    public int weight;

    public boolean valid = true;
    public int errorCode = 0;
    public String name = "";
    public String label = "";
    public double value;
    public Region2 region = Region2.NotUsed;

    public int columnCount;
    public int columnIndex;
    public boolean firstMode;
    public boolean secondMode;
    public boolean thirdMode;
    public String selection;
}

/** How many rows BinningTool found with one id (the bin's id). */
public class BinCounter {

    final BinningTool owner;
    public int id;
    public int count = 0;

    public BinCounter(BinningTool owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    public void increment() {
        count++;
    }
}

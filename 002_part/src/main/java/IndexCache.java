/** Row indices kept by int key, one IndexMap per level (RowWriter holds one of one level). */
public class IndexCache {

    protected final IndexMap[] levels;

    public IndexCache(int levelCount) {
        levels = new IndexMap[levelCount];
        for (int i = 0; i < levelCount; i++) levels[i] = new IndexMap();
    }
}

/** The cache slot a project entry (ModelRecord) carries with it (getCache/setCache); nothing is kept in it by the program. */
public class RecordCache {

    public RecordCache() {
    }
}

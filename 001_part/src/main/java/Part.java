/**
 * A part assigned to a source in a Store (Store.assignPart).
 */
public class Part {
}

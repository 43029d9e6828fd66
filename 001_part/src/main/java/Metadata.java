import java.util.HashMap;

/**
 * The description of a table (Table.getMetadata()): the values stored with Table.setMeta.
 * The static count is a switch Tuple reads and bumps in branches that never run.
 */
public class Metadata {
    public static int count = 0;

    public final HashMap<String, MetaValue> values = new HashMap<String, MetaValue>();
}

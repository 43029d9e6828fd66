/**
 * The description of a table (Table.getMetadata()).
 * The static count is a switch Tuple reads and bumps in branches that never run.
 */
public class Metadata {
    public static int count = 0;
}

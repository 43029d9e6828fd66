/** A switch some callers flip in branches that never run; it stays false. */
public class SharedFlags {

    public static boolean toggle = false;
}

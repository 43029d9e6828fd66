/**
 * Switches that some loops read; they stay false.
 */
public class Toggles {
    public static boolean active = false;
}

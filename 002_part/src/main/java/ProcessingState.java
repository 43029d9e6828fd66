/** A switch that some processing loops read (and flip); it stays false. */
public class ProcessingState {
    public static boolean toggle = false;
}

/** A switch DatabaseConnection reads: nonzero sends even a production connection to the alternative server; it stays 0. */
public class ConfigFlags {

    public static int debugMode = 0;
}

/** Where AcousticProfile's replacement term starts: a fixed elevation, or a fixed depth below the surface. */
public enum DepthMode {
    FixedElevation("Fixed elevation"), FixedDepth("Fixed depth");

    public final String Description;

    DepthMode(String description) {
        this.Description = description;
    }
}

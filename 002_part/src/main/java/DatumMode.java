/** The datum AcousticProfile corrects to: a fixed elevation, a fixed depth below the surface, a layer's base, or the smoothed surface. */
public enum DatumMode {
    FixedElevation("Fixed elevation"), FixedDepth("Fixed depth"), LayerSurface("Layer surface"), Surface("Surface");

    public final String Description;

    DatumMode(String description) {
        this.Description = description;
    }
}

/** A 3-D FWI velocity model over the project area, kept as a DataSet2 volume: its node counts, name and map layer. */
public class FwiModel {

    protected final DataSet2 volume;

    /** The same model as DataSet2's constructor builds (without allocate, only the node counts are set). */
    public FwiModel(double angle, double depth, double gridSize, double spacing, boolean allocate, boolean verticalGradient,
            double velocityScale) {
        volume = new DataSet2(angle, depth, gridSize, spacing, allocate, verticalGradient, velocityScale);
    }

    // node counts along x (inline), y (crossline) and depth
    public int getNx() {
        return volume.getInlineCount();
    }

    public int getNy() {
        return volume.getCrosslineCount();
    }

    public int getNz() {
        return volume.getSampleCount();
    }

    // velocity growing linearly with depth from top to bottom
    public void setLinearVelocity(double top, double bottom) {
        volume.setLinearVelocity(top, bottom);
    }

    public void setName(String name) {
        volume.setName(name);
    }

    // the model's map layer: one cell per node column holding its mean velocity (0 while the volume is not built)
    public Grid getGridLayer() throws Exception {
        if (volume.getVelocities() == null) {
            return volume.newMapGrid();
        }
        return volume.getModelGrid();
    }
}

/** A 3-D model on a regular grid of nodes over the project area: inline (x) by crossline (y) by sample (z) nodes, with its volumes, surfaces and map views. */
public class DataSet2 {

    // node counts along inline, crossline and depth
    protected int inlineCount;
    protected int crosslineCount;
    protected int sampleCount;

    // map position of the first node, the grid's rotation (radians) and the node spacing
    protected double originX;
    protected double originY;
    protected double startTime = 0.0;
    protected double angle;
    protected double nodeSpacingXY;
    protected double sampleInterval;

    protected String name = "";
    protected int pickMode = 0;

    // volumes indexed [inline][crossline][sample]: velocity, trace data and two further ones
    protected float[][][] velocities;
    protected float[][][] traceData;
    protected float[][][] thirdVolume;
    protected float[][][] fourthVolume;

    // surfaces indexed [inline][crossline]: two-way time and two further ones
    protected float[][] twt;
    protected float[][] secondMembrane;
    protected float[][] thirdMembrane;

    // map coordinates of the node chosen by select()
    public double gridX;
    public double gridY;

    /**
     * A model over the project grid's area, rotated by angle, with nodes gridSize apart across and
     * spacing apart in depth down to depth. With allocate the volumes and surfaces are built, the
     * velocity starting at velocityScale (growing with depth to twice that with verticalGradient);
     * without, only the node counts are set (to estimate the model's size).
     */
    public DataSet2(double angle, double depth, double gridSize, double spacing, boolean allocate, boolean verticalGradient,
            double velocityScale) {
        Grid area = AppContext4.getInstance().getGrid();
        double width = 0.0;
        double height = 0.0;
        if (area != null) {
            originX = area.getX(0, 0);
            originY = area.getY(0, 0);
            width = area.getX(area.getRowCount() - 1, 0) - originX;
            height = area.getY(0, area.getColumnCount() - 1) - originY;
        }
        this.angle = angle;
        this.nodeSpacingXY = gridSize;
        this.sampleInterval = spacing;
        inlineCount = 1 + (int) (Math.abs(width) / gridSize);
        crosslineCount = 1 + (int) (Math.abs(height) / gridSize);
        sampleCount = 1 + (int) (depth / spacing);
        if (!allocate) return;
        velocities = new float[inlineCount][crosslineCount][sampleCount];
        traceData = new float[inlineCount][crosslineCount][sampleCount];
        thirdVolume = new float[inlineCount][crosslineCount][sampleCount];
        fourthVolume = new float[inlineCount][crosslineCount][sampleCount];
        twt = new float[inlineCount][crosslineCount];
        secondMembrane = new float[inlineCount][crosslineCount];
        thirdMembrane = new float[inlineCount][crosslineCount];
        setLinearVelocity(velocityScale, verticalGradient ? 2.0 * velocityScale : velocityScale);
    }

    public int getInlineCount() {
        return inlineCount;
    }

    public int getCrosslineCount() {
        return crosslineCount;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    // depth (or time) of the first sample
    public double getStartTime() {
        return startTime;
    }

    public double getAngle() {
        return angle;
    }

    public double getNodeSpacingXY() {
        return nodeSpacingXY;
    }

    public double getSampleInterval() {
        return sampleInterval;
    }

    public float[][][] getVelocities() {
        return velocities;
    }

    public float[][][] getTraceData() {
        return traceData;
    }

    public float[][][] getThirdVolume() {
        return thirdVolume;
    }

    public float[][][] getFourthVolume() {
        return fourthVolume;
    }

    public float[][] getTwt() {
        return twt;
    }

    public float[][] getSecondMembrane() {
        return secondMembrane;
    }

    public float[][] getThirdMembrane() {
        return thirdMembrane;
    }

    public void setName(String name) {
        this.name = name;
    }

    // which picks the model follows (the index of the pick choice)
    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }

    // velocity growing linearly with depth from top at the first sample to bottom at the last
    public void setLinearVelocity(double top, double bottom) {
        if (velocities == null) return;
        for (int k = 0; k < sampleCount; k++) {
            float v = (float) (sampleCount > 1 ? top + (bottom - top) * k / (sampleCount - 1) : top);
            for (int i = 0; i < inlineCount; i++) {
                for (int j = 0; j < crosslineCount; j++) {
                    velocities[i][j][k] = v;
                }
            }
        }
    }

    // chooses node (inline, crossline, sample): gridX and gridY become its map coordinates
    public void select(int inline, int crossline, int sample) {
        double dx = inline * nodeSpacingXY;
        double dy = crossline * nodeSpacingXY;
        gridX = originX + dx * Math.cos(angle) - dy * Math.sin(angle);
        gridY = originY + dx * Math.sin(angle) + dy * Math.cos(angle);
    }

    // a map grid with one cell per node column
    protected Grid newMapGrid() throws Exception {
        return new Grid(originX, originY, nodeSpacingXY, nodeSpacingXY, inlineCount, crosslineCount);
    }

    // per node column: the mean velocity over depth (0 while the volume is not built: only the node counts are set)
    public Grid getModelGrid() throws Exception {
        if (velocities == null) return newMapGrid();
        return getGridBelow((float) (startTime - sampleInterval));
    }

    // the velocities of one depth sample
    public Grid getLayerGrid(int sample) throws Exception {
        Grid grid = newMapGrid();
        float[][] values = grid.getValues();
        for (int i = 0; i < inlineCount; i++) {
            for (int j = 0; j < crosslineCount; j++) {
                values[i][j] = velocities[i][j][sample];
            }
        }
        return grid;
    }

    // the velocities along one crossline: inline across, depth down
    public Grid getSectionGrid(int crossline) throws Exception {
        Grid grid = new Grid(originX, startTime, nodeSpacingXY, sampleInterval, inlineCount, sampleCount);
        float[][] values = grid.getValues();
        for (int i = 0; i < inlineCount; i++) {
            for (int k = 0; k < sampleCount; k++) {
                values[i][k] = velocities[i][crossline][k];
            }
        }
        return grid;
    }

    // per node column: the mean velocity of the samples at or above this depth
    public Grid getGridAbove(float depth) throws Exception {
        return meanGrid(depth, true);
    }

    // per node column: the mean velocity of the samples below this depth
    public Grid getGridBelow(float depth) throws Exception {
        return meanGrid(depth, false);
    }

    protected Grid meanGrid(float depth, boolean above) throws Exception {
        Grid grid = newMapGrid();
        float[][] values = grid.getValues();
        for (int i = 0; i < inlineCount; i++) {
            for (int j = 0; j < crosslineCount; j++) {
                double sum = 0.0;
                int count = 0;
                for (int k = 0; k < sampleCount; k++) {
                    if ((startTime + k * sampleInterval <= depth) == above) {
                        sum += velocities[i][j][k];
                        count++;
                    }
                }
                values[i][j] = count > 0 ? (float) (sum / count) : 0f;
            }
        }
        return grid;
    }

    // per node column: how many samples hold trace data
    public Grid getCoverageGrid() throws Exception {
        Grid grid = newMapGrid();
        float[][] values = grid.getValues();
        for (int i = 0; i < inlineCount; i++) {
            for (int j = 0; j < crosslineCount; j++) {
                int count = 0;
                for (int k = 0; k < sampleCount; k++) {
                    if (traceData[i][j][k] != 0f) count++;
                }
                values[i][j] = count;
            }
        }
        return grid;
    }

    // per node column: the velocity of the last sample less that of the first
    public Grid getDifferenceGrid() throws Exception {
        Grid grid = newMapGrid();
        float[][] values = grid.getValues();
        for (int i = 0; i < inlineCount; i++) {
            for (int j = 0; j < crosslineCount; j++) {
                values[i][j] = velocities[i][j][sampleCount - 1] - velocities[i][j][0];
            }
        }
        return grid;
    }
}

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * The moveout trend on the map: velocity functions (velocity per bin along the offset axis) placed at map
 * points. As a chart layer it draws each function as a small graph at its point; projectOffset gives the
 * moveout time of an offset at a map point from the nearest function.
 */
public class MapPainter implements NodeLinker {

    /** add the linear moveout of the reduction velocity (scale, m/s) to sketched times */
    public boolean scaleByTime = false;
    /** the reduction velocity in m/s */
    public double scale = 1000.0;
    /** add the trend's moveout at the region point to sketched times */
    public boolean offsetEnabled = false;
    /** the map point the sketch belongs to */
    public Point2D.Double region = new Point2D.Double();

    protected ArrayList<double[]> centers = new ArrayList<double[]>();
    protected ArrayList<float[]> keys = new ArrayList<float[]>();
    protected ArrayList<float[]> velocities = new ArrayList<float[]>();
    protected double centerX = 0.0;
    protected double centerY = 0.0;
    protected Bounds velocityRange = null;

    /** removes all functions */
    public void clear() {
        centers.clear();
        keys.clear();
        velocities.clear();
    }

    /** the map point of the next function */
    public void setCenter(double x, double y) {
        centerX = x;
        centerY = y;
    }

    /** adds the function given by the first count bins (bin positions and velocities) at the current point */
    public void drawSeries(int count, float[] binKeys, float[] binVelocities) {
        try {
            float[] k = new float[count];
            float[] v = new float[count];
            System.arraycopy(binKeys, 0, k, 0, count);
            System.arraycopy(binVelocities, 0, v, 0, count);
            centers.add(new double[] { centerX, centerY });
            keys.add(k);
            velocities.add(v);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** the velocity range all graphs are drawn against (an empty range: each graph spans its own) */
    public void setBounds(Bounds velocities) {
        velocityRange = velocities;
    }

    /**
     * The moveout time in ms of an offset at a map point: offset / velocity, with the velocity of the nearest
     * function at that offset (linear between bins). Beyond the last bin the last velocity is used when
     * extrapolate is set, else the time is 0; also 0 without any function.
     */
    public float projectOffset(double x, double y, float offset, boolean extrapolate) {
        try {
            int nearest = -1;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < centers.size(); i++) {
                double dx = centers.get(i)[0] - x;
                double dy = centers.get(i)[1] - y;
                if (keys.get(i).length > 0 && dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = i;
                }
            }
            if (nearest < 0) {
                return 0.0f;
            }
            float[] k = keys.get(nearest);
            float[] v = velocities.get(nearest);
            double velocity;
            if (offset <= k[0]) {
                velocity = v[0];
            } else if (offset >= k[k.length - 1]) {
                if (!extrapolate && offset > k[k.length - 1]) {
                    return 0.0f;
                }
                velocity = v[v.length - 1];
            } else {
                int i = 0;
                while (offset > k[i + 1]) {
                    i++;
                }
                double share = (offset - k[i]) / (k[i + 1] - k[i]);
                velocity = v[i] + share * (v[i + 1] - v[i]);
            }
            if (velocity <= 0.0) {
                return 0.0f;
            }
            return (float) (1000.0 * offset / velocity);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return 0.0f;
        }
    }

    /** each function as a small graph (velocity up, bins across) next to its point */
    @Override
    public void apply(Painter painter, int index) {
        try {
            if (painter.lineWidth != 0) {
                return;
            }
            PlotView view = painter.view;
            Graphics2D g = painter.graphics;
            g.setStroke(Strokes.DEFAULT);
            for (int i = 0; i < centers.size(); i++) {
                float[] k = keys.get(i);
                float[] v = velocities.get(i);
                if (k.length < 1) {
                    continue;
                }
                int px = (int) (centers.get(i)[0] * view.getScaleX() + view.getOffsetX());
                int py = (int) (centers.get(i)[1] * view.getScaleY() + view.getOffsetY());
                Bounds kb = new Bounds();
                Bounds vb = new Bounds();
                for (int j = 0; j < k.length; j++) {
                    kb.include(k[j]);
                    vb.include(v[j]);
                }
                if (velocityRange != null && velocityRange.isValid()) {
                    vb = velocityRange;
                }
                double kSpan = Math.max(kb.getExtent(), 1.0e-6);
                double vSpan = Math.max(vb.getExtent(), 1.0e-6);
                g.setColor(Color.BLACK);
                g.fillRect(px - 1, py - 1, 3, 3);
                g.setColor(Color.RED);
                int lastX = px;
                int lastY = py;
                for (int j = 0; j < k.length; j++) {
                    int x = px + (int) (30.0 * (k[j] - kb.getMin()) / kSpan);
                    int y = py - (int) (20.0 * (v[j] - vb.getMin()) / vSpan);
                    if (j > 0) {
                        g.drawLine(lastX, lastY, x, y);
                    }
                    lastX = x;
                    lastY = y;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public int countAt(int index) {
        return 0;
    }

    /** the velocity range */
    @Override
    public void attach(Bounds values, int index) {
        for (float[] v : velocities) {
            for (float velocity : v) {
                values.include(velocity);
            }
        }
    }

    @Override
    public boolean isAvailable(int index) {
        return !centers.isEmpty();
    }

    /** the points of the functions */
    @Override
    public void connect(Bounds horizontal, Bounds vertical, int index) {
        for (double[] center : centers) {
            horizontal.include(center[0]);
            vertical.include(center[1]);
        }
    }
}

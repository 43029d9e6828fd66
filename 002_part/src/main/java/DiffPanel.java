import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The comparison view of a CompareSplitPane: its left and right sections (a DataSet each: one record per node along
 * the line, its samples the values at start + k * step), each drawn off screen on a ChainBuilder's chart (the values
 * as cells coloured through one colour range, the nodes marked along the top, a grid labelled on both sides) under
 * its name. Toggle mode shows one section over the whole panel: the left one, or each in turn while animationState is
 * not 0; SideBySide shows the left one in the left half and the right one in the right half.
 */
public class DiffPanel extends JPanel {

    /** The colour range of both sections: it spans their values until the range is set (low, high, band width). */
    public static class ColorRange extends Axis {

        protected double step = 0.0;

        public ColorRange() {
            super(100);
        }

        /** fixes the colours at low .. high; values in the same band of width step share a colour (none: step 0) */
        public void setRange(double low, double high, double step) {
            setLimits(low, high);
            this.step = step;
        }

        @Override
        protected Color colorAt(double value) {
            if (step > 0.0 && value > lower) {
                value = lower + Math.floor((value - lower) / step) * step;
            }
            return super.colorAt(value);
        }
    }

    public ViewMode viewMode = ViewMode.Toggle;
    public int animationState = 0;
    public final ColorRange rangeModel = new ColorRange();

    protected final CompareSplitPane owner;
    protected final String[] names = new String[2];
    protected final DataSet[] series = new DataSet[2];
    protected int shown = CompareSplitPane.LEFT_INDEX;
    protected final Timer timer = new Timer(700, e -> flip());

    public DiffPanel(CompareSplitPane owner) {
        this.owner = owner;
        setBackground(Color.WHITE);
    }

    /** drops both sections */
    public void clear() {
        for (int i = 0; i < series.length; i++) {
            names[i] = null;
            series[i] = null;
        }
        repaint();
    }

    /** the section shown on one side (LEFT_INDEX or RIGHT_INDEX) and its name; the colours span both sections' values */
    public void setSeries(int index, String name, DataSet data) {
        names[index] = name;
        series[index] = data;
        Bounds values = new Bounds();
        for (DataSet set : series) {
            if (set == null) continue;
            for (int i = 0; i < set.getRecordCount(); i++) {
                DataArray samples = set.getRecord(i).getReading();
                float[] v = new float[samples.getLength()];
                samples.copyTo(v);
                for (float value : v) values.include(value);
            }
        }
        if (values.isValid()) rangeModel.setDataRange(values.getMin(), values.getMax());
    }

    // while animating in toggle mode, the timer shows the other section
    protected void flip() {
        if (animationState == 0 || viewMode != ViewMode.Toggle) {
            timer.stop();
            shown = CompareSplitPane.LEFT_INDEX;
        } else {
            shown = CompareSplitPane.RIGHT_INDEX - shown;
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        try {
            boolean animate = animationState != 0 && viewMode == ViewMode.Toggle;
            if (animate && !timer.isRunning()) timer.start();
            if (!animate) {
                timer.stop();
                shown = CompareSplitPane.LEFT_INDEX;
            }
            int width = getWidth();
            int height = getHeight();
            if (viewMode == ViewMode.SideBySide) {
                drawSection(g, CompareSplitPane.LEFT_INDEX, 0, width / 2, height);
                drawSection(g, CompareSplitPane.RIGHT_INDEX, width / 2, width - width / 2, height);
            } else {
                drawSection(g, shown, 0, width, height);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void drawSection(Graphics g, int index, int x, int width, int height) {
        BufferedImage image = render(index, width, height - 16);
        if (image == null) return;
        g.setColor(Color.BLACK);
        g.drawString(names[index] == null ? "" : names[index], x + 4, 12);
        g.drawImage(image, x, 16, null);
    }

    /** the section of one side drawn off screen at this size; null when that side has none */
    public BufferedImage render(int index, int width, int height) {
        try {
            DataSet data = series[index];
            if (data == null || data.getRecordCount() < 1 || width < 1 || height < 1) return null;
            int depth = 0;
            for (int i = 0; i < data.getRecordCount(); i++) {
                depth = Math.max(depth, data.getRecord(i).getReading().getLength());
            }
            if (depth < 1) return null;
            float[][] values = new float[data.getRecordCount()][depth];
            for (int i = 0; i < values.length; i++) {
                java.util.Arrays.fill(values[i], Float.NaN);
                data.getRecord(i).getReading().copyTo(values[i]);
            }
            DataArray first = data.getRecord(0).getReading();
            ColorGridLayer cells = new ColorGridLayer(values);
            cells.setOrigin(0.0, first.getStart());
            cells.setCellSize(1.0, first.getStep());

            PlotView view = new PlotView();
            view.setSize(width, height);
            ChainBuilder chain = new ChainBuilder(owner, rangeModel, view);
            chain.settings.setModel(data);
            Selection layer = new Selection();
            layer.target = cells;
            layer.index = 1;
            chain.graph.getLayers().add(layer);
            chain.graph.update();
            view.setPrimaryRange(chain.graph.getPrimaryBounds().getMin(), chain.graph.getPrimaryBounds().getMax());
            view.setSecondaryRange(chain.graph.getSecondaryBounds().getMin(), chain.graph.getSecondaryBounds().getMax());
            view.refresh();
            chain.graph.render();
            return view.getImage();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}

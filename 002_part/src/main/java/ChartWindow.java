import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A chart window of the current data, its parts held by a ViewPanel: count traces from the first one on, drawn on
 * one chart by the trace board (BoardPanel: wiggles, numbered trace rows, time scale, trace markers, grid lines) under
 * chart options (ChartOptions: detail level). Side pages: the traces to show, the hodogram of the first two traces
 * (CurvePlot), a picture of the chart drawn off screen (SceneBuilder) that can be copied (ImagePanel), and a moveout
 * curve (CurveRenderer) that a check box puts on the chart (Selectable). Drags with the middle button are tracked in
 * chart values (MouseDragTool).
 */
public class ChartWindow extends JPanel implements ActionListener, Selectable {

    protected final ChartOptions options = new ChartOptions(new Settings2());
    protected final BoardPanel board = new BoardPanel(options);
    protected final ViewPanel parts = new ViewPanel(this);
    protected final ChartContext chart = new ChartContext();
    protected final CurvePlot hodogram = new CurvePlot();
    protected final ImagePanel picture = new ImagePanel();
    protected final CurveRenderer moveout = new CurveRenderer();
    protected JTextField firstField;
    protected JTextField countField;
    protected JTextField timeField;
    protected JTextField velocityField;
    protected JTextField stretchField;
    protected JButton showButton;
    protected JButton snapshotButton;
    protected JButton copyButton;
    protected JCheckBox moveoutBox = new JCheckBox("Moveout curve");
    // when checked, each trace is corrected for moveout at its offset header with the velocity and stretch
    // limit of the moveout page (SampledCurve), so that a reflection on the moveout curve lies flat
    protected JCheckBox correctionBox = new JCheckBox("Moveout correction");
    // a moveout curve sketched on the traces with the left button (Sketch: its times follow the moveout trend);
    // Escape over the chart (KeyMouseState) drops the points clicked so far
    protected final Sketch sketch = new Sketch();
    // a finished sketch sets the moveout curve: zero-offset time and velocity of t^2 = t0^2 + (1000 x / v)^2 fitted
    // to its offsets and times, and shows it
    protected final PairVisitor onSketch = (source, param) -> {
        LinearRegression fit = new LinearRegression();
        for (int i = 0; i < sketch.playCount; i++) {
            fit.accumulate(sketch.distances[i] * sketch.distances[i], sketch.times[i] * sketch.times[i]);
        }
        if (!fit.fit() || fit.slope <= 0 || fit.intercept <= 0) return;
        timeField.setText(Long.toString(Math.round(Math.sqrt(fit.intercept))));
        velocityField.setText(Long.toString(Math.round(1000 / Math.sqrt(fit.slope))));
        moveoutBox.setSelected(true);
        apply(chart, true);
    };
    protected final KeyMouseState keys = new KeyMouseState();
    // drags with the middle button over the chart, tracked in chart values (MouseDragTool)
    protected final MouseDragTool drag = new MouseDragTool();

    public ChartWindow() {
        super(new BorderLayout());
        try {
            // one chart: the board draws on it, the window lays out the parts round it
            board.toolbar = chart;
            board.sidebar = chart.getSettings();
            board.statusBar = new ChartLegend();
            parts.toolbar = chart;
            // the view's range tool: a rubber band dragged with the right mouse button
            chart.addTool(parts.model);
            sketch.profile = AppContext4.getInstance().mapPainter();
            chart.addTool(sketch);
            sketch.addListener(onSketch);
            chart.addTool(keys);
            drag.button = java.awt.event.MouseEvent.BUTTON2;
            chart.addTool(drag);
            // the tool holds its listeners weakly: the chart keeps this one
            PairVisitor onKey = (source, param) -> {
                if (keys.escapePressed) sketch.reset();
            };
            chart.putClientProperty(PairVisitor.class, onKey);
            keys.addListener(onKey);
            parts.plot = chart.getSettings();
            parts.axisPanel = board.tableView;
            parts.legend = board.board;
            parts.sidebar = new SidePanel();
            parts.settings.showHorizontal = false;
            parts.settings.showVertical = true;
            chart.getSettings().setBasemapType(BasemapType.Inverted);

            JPanel top = new JPanel(new GridLayout(0, 1));
            top.add(board.titleLabel);
            for (GridModel row : board.rows) {
                top.add(row);
            }
            add(top, BorderLayout.NORTH);
            add(chart, BorderLayout.CENTER);
            add(board.tableView, BorderLayout.WEST);
            add(parts.sidebar, BorderLayout.EAST);
            board.board.add(parts.statusLabel);
            board.board.add(board.statusBar);
            add(board.board, BorderLayout.SOUTH);

            BoxPanel tracesPage = BoxPanel.create(4, null);
            firstField = tracesPage.addTextField("First trace", "0", this);
            countField = tracesPage.addTextField("Traces", "48", this);
            showButton = tracesPage.addButton("Show", this, 0);
            tracesPage.addGap(10);
            parts.sidebar.addPage("Traces", tracesPage);
            parts.sidebar.addPage("Hodogram", hodogram);
            BoxPanel picturePage = BoxPanel.create(4, null);
            picturePage.addComponent(picture, 10);
            snapshotButton = picturePage.addButton("Snapshot", this, 0);
            copyButton = picturePage.addButton("Copy", this, 0);
            parts.sidebar.addPage("Picture", picturePage);
            BoxPanel curvePage = BoxPanel.create(4, null);
            moveoutBox.addActionListener(this);
            curvePage.addComponent(moveoutBox, 0);
            correctionBox.addActionListener(this);
            curvePage.addComponent(correctionBox, 0);
            timeField = curvePage.addTextField("Zero-offset time", "500", this);
            velocityField = curvePage.addTextField("Velocity", "2000", this);
            stretchField = curvePage.addTextField("Stretch limit (%)", "25", this);
            curvePage.addGap(10);
            parts.sidebar.addPage("Moveout", curvePage);

            apply(chart, false);
            board.setContentVisible(true);
            parts.setPanelsVisible(true, true);
            showTraces(0, 48);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** shows count traces of the current data (if there is any) from trace first on */
    public void showTraces(int first, int count) {
        DataSet data = new DataSet();
        if (AppContext4.getInstance().hasData()) {
            AppContext4.getInstance().readRange(data, first, count, false);
        }
        setData(data);
    }

    /** shows these traces on the chart and the first two of them in the hodogram */
    public void setData(DataSet data) {
        try {
            if (correctionBox.isSelected()) correctMoveout(data);
            board.setStyle(data);
            moveout.traces = data;
            sketch.traces = data;
            if (data.getRecordCount() >= 2) {
                hodogram.setSeries(data.getRecord(0), data.getRecord(1));
                DataArray samples = data.getRecord(0).getReading();
                hodogram.setRange(samples.getStart(), samples.getStart() + samples.getStep() * (samples.getLength() - 1));
            }
            chart.fitPending = true;
            board.refresh();
            chart.refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** replaces each trace's samples by its samples along the moveout curve of its offset (SampledCurve), from its start time on */
    protected void correctMoveout(DataSet data) throws Exception {
        int offset = data.getSchema().getColumnIndex(AppContext4.TRACES, "offset");
        for (int i = 0; offset >= 0 && i < data.getRecordCount(); i++) {
            DataArray trace = data.getRecord(i).getReading();
            float[] samples = new float[trace.getLength()];
            trace.copyTo(samples);
            SampledCurve curve = new SampledCurve();
            curve.init(samples.length, trace.getStart(), trace.getStep());
            curve.computeSamples((float) UiUtils.clampDoubleField(velocityField, 2000.0, 10.0, 1.0e6), samples, trace.getStart(),
                    trace.getStep(), (float) data.getRecord(i).getValues().getDouble(offset),
                    (float) UiUtils.clampDoubleField(stretchField, 25.0, 1.0, 1000.0));
            trace.setSamples(curve.getSamples(), samples.length);
        }
    }

    /** puts the layers on the view: grid lines, the traces and their markers, and the moveout curve when checked */
    @Override
    public void apply(ChartContext view, boolean checked) {
        try {
            view.clear();
            view.addLayer(board.history, -9999);
            view.addLayer(parts.settings, -9998);
            view.addLayer(board.fieldModel, 0);
            view.addLayer(board.tooltipModel, 1);
            if (checked) {
                moveout.radius = UiUtils.clampDoubleField(timeField, 500.0, 10.0, 1.0e6);
                moveout.length = UiUtils.clampDoubleField(velocityField, 2000.0, 10.0, 1.0e6);
                moveout.angle = UiUtils.clampDoubleField(stretchField, 25.0, 1.0, 1000.0);
                view.addLayer(moveout, 2);
            }
            view.refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** draws the chart's layers off screen, at the chart's size, into the picture page */
    public void takeSnapshot() {
        try {
            SceneBuilder builder = new SceneBuilder(chart.getWidth(), chart.getHeight());
            builder.renderer.getLayers().addAll(chart.layers);
            builder.drawFrame();
            picture.setImage(builder.canvas.getImage());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            Object source = event.getSource();
            if (source == showButton || source == firstField || source == countField || source == correctionBox) {
                showTraces(UiUtils.clampIntField(firstField, 0, 0, Integer.MAX_VALUE),
                        UiUtils.clampIntField(countField, 48, 1, 5000));
            } else if (source == snapshotButton) {
                takeSnapshot();
            } else if (source == copyButton) {
                picture.copyImage();
            } else {
                apply(chart, moveoutBox.isSelected());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

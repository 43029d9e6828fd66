import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The program's map view: the project map (the project grid, the point tables, the bin grid lines, the moveout
 * trend, the IDW points, the interpolation control points and the profile line) over the depth and velocity
 * profiles along the profile line. Dragging on the map with the left button draws the profile line, a left click
 * selects the nearest control point (with ctrl: loads the traces whose midpoints lie nearest), a right click adds a
 * control point there (with shift: removes the nearest one). After a ctrl-click, dragging with the right button draws a
 * line from the first trace found (LineDrawTool); a shift-click shows the points of the nearest node of the point cache
 * (PointCache, built from the Map menu) as the current data. With alt, a left click selects or adds an IDW point and a
 * right click removes the nearest one; the IDW points are kept in idw.xml of the data folder.
 * Redrawn when columns of the tables or the moveout trend change. At the side, the colour panel (CurveRangePanel) fixes
 * or frees the colour limits of the map and a histogram (HistogramPanel2) shows the values the map colours.
 */
public class MapView extends JPanel implements DatasetHolder, PairVisitor, Observer {

    protected MapPanel map = new MapPanel(true);
    protected MapPanel depthChart = new MapPanel(true);
    protected MapPanel velocityChart = new MapPanel(true);
    protected GridOverlay binLines = new GridOverlay(10, 10);
    protected InterpolationLayer controlPoints = new InterpolationLayer();
    protected InterpolatedGridLayer profile = new InterpolatedGridLayer();
    protected DragLineTool lineTool = new DragLineTool();
    // a line from the first of the traces a ctrl-click found to the pointer, dragged with the right button
    protected LineDrawTool traceLine = new LineDrawTool();
    // the map's colour axis at the side: its colour limits (set in the colour panel) and its histogram
    protected CurveRangePanel colorRange = new CurveRangePanel(this);
    protected HistogramPanel2 histogram = new HistogramPanel2(map.getContext());

    public MapView() {
        super(new BorderLayout());
        try {
            AppContext4 app = AppContext4.getInstance();
            ChartContext context = map.getContext();
            context.addLayer(app.getGrid(), -3);
            context.addLayer(ChartUtils.createLayer(AppContext4.PRIMARY), -2);
            context.addLayer(ChartUtils.createLayer(AppContext4.SECONDARY), -1);
            context.addLayer(profile, LayerType.Map.ordinal());
            context.addLayer(binLines, 3);
            context.addLayer(app.mapPainter(), 4);
            context.addLayer(app.getIdwLayer(), 5);
            context.addLayer(controlPoints, 6);
            // the project's transects (their start-to-end lines)
            context.addLayer(app.getTransects(), 7);
            // the point cache (MapMenu): its nodes; shift-click shows the points of the nearest node
            context.addLayer(app.getPointCache(), 8);
            depthChart.getContext().addLayer(profile, LayerType.Depth.ordinal());
            velocityChart.getContext().addLayer(profile, LayerType.Velocity.ordinal());
            depthChart.setAxesVisible(true, true);
            velocityChart.setAxesVisible(true, true);

            controlPoints.setFilePath(app.getDataFolder() + "interpolation.xml");
            app.getIdwLayer().loadFromFile(idwFile());
            lineTool.enabled = true;
            lineTool.addListener(this);
            context.addTool(lineTool);
            traceLine.mouseButton = MouseEvent.BUTTON3;
            traceLine.selectSeries(null, AppContext4.TRACES);
            context.addTool(traceLine);
            context.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent event) {
                    if (event.isAltDown()) {
                        editIdwPoint(event.getX(), event.getY(), event.getButton() == MouseEvent.BUTTON3);
                        return;
                    }
                    if (event.getButton() == MouseEvent.BUTTON3) editPoint(event.getX(), event.getY(), event.isShiftDown());
                    if (event.getButton() == MouseEvent.BUTTON1 && event.isControlDown()) findTraces(event.getX(), event.getY());
                    if (event.getButton() == MouseEvent.BUTTON1 && event.isShiftDown()) app.getPointCache().selectNearest(new DataSet(), event.getX(), event.getY());
                }
            });

            histogram.setData(context.getAxis());
            JPanel colors = new JPanel(new GridLayout(2, 1));
            colors.add(colorRange);
            colors.add(histogram);
            colors.setPreferredSize(new java.awt.Dimension(260, 400));
            add(colors, BorderLayout.EAST);
            context.autoScale();
            refreshCharts();
            JPanel profiles = new JPanel(new GridLayout(2, 1));
            profiles.add(depthChart);
            profiles.add(velocityChart);
            JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, map, profiles);
            split.setResizeWeight(0.6);
            add(split, BorderLayout.CENTER);
            setPreferredSize(new java.awt.Dimension(600, 700));
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** the line tool finished a drag (the profile line from its start to its end) or a click (selects a control point) */
    @Override
    public void accept(Object sender, Object param) {
        try {
            if (sender != lineTool || lineTool.dragging) return;
            if (lineTool.clicked) {
                controlPoints.selectNearestPoint(lineTool.currentX, lineTool.currentY);
            } else {
                profile.setEndpoints(lineTool.startWorldX, lineTool.startWorldY, lineTool.currentWorldX, lineTool.currentWorldY);
                depthChart.getContext().autoScale();
                velocityChart.getContext().autoScale();
            }
            refreshCharts();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** adds a control point at the pixel (its box a twentieth of the view), or removes the one nearest it; the tables then get the interpolated values */
    public void editPoint(int pixelX, int pixelY, boolean remove) {
        try {
            PlotView view = map.getContext().getSettings();
            if (remove) {
                controlPoints.removeNearestPoint(pixelX, pixelY);
            } else {
                controlPoints.addPoint(view.toWorldX(pixelX), view.toWorldY(pixelY), view.getRangeX() / 20.0, view.getRangeY() / 20.0);
            }
            controlPoints.refreshPoints();
            refreshCharts();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** the file of the IDW points: idw.xml in the data folder */
    protected String idwFile() {
        return AppContext4.getInstance().getDataFolder() + "idw.xml";
    }

    /** selects the IDW point within 25 pixels (else adds one there), or removes the one nearest the pixel; the points are then saved */
    public void editIdwPoint(int pixelX, int pixelY, boolean remove) {
        try {
            IdwPointLayer points = AppContext4.getInstance().getIdwLayer();
            if (remove) points.removeNearest(pixelX, pixelY);
            else points.selectNearest(pixelX, pixelY);
            points.saveToFile(idwFile());
            refreshCharts();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** loads and shows the traces whose midpoints lie nearest the pixel (within a twentieth of the view, at most the preference nearestCount) */
    public DataSet findTraces(int pixelX, int pixelY) {
        DataSet traces = new DataSet();
        PlotView view = map.getContext().getSettings();
        NearestFinder.findNearest(traces, view.toWorldX(pixelX), view.toWorldY(pixelY), view.getRangeX() / 20.0, Prefs.get("nearestCount", 20));
        traceLine.selectSeries(traces, AppContext4.TRACES);
        return traces;
    }

    /** tables or the moveout trend changed: the bin lines and the profile are computed again and the charts redrawn */
    @Override
    public void onEvent(EventType2 type, Object source, Object param) {
        try {
            if (type != EventType2.ColumnsModified && type != EventType2.MoveoutTrendModified) return;
            binLines.rebuild();
            profile.recompute();
            map.getContext().autoScale();
            refreshCharts();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void refreshCharts() {
        map.getContext().refresh();
        depthChart.getContext().refresh();
        velocityChart.getContext().refresh();
        // the colour panel spans the map's values; the histogram shows what the map colours
        Axis axis = map.getContext().getAxis();
        colorRange.getModel().setDataRange(axis.getMin(), axis.getMax());
        colorRange.updated(colorRange);
        histogram.refresh();
    }

    /** the colour limits were set or cleared in the colour panel: the map's colours follow them */
    @Override
    public void onChange(Object source) {
        Axis limits = colorRange.getModel();
        if (limits.isLimited()) {
            map.getContext().getAxis().setLimits(limits.getLower(), limits.getUpper());
        } else {
            map.getContext().getAxis().reset();
        }
        refreshCharts();
    }
}

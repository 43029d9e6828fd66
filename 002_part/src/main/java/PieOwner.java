import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The line-axis widget: the line of numbered stations (GridAxis: origin, direction, station spacing) along which the
 * points of the primary table are counted. The pie (PieChartPanel) shows the line's direction both ways; the map
 * shows the points (ScatterSeries) and the stations they reach (MarkerRenderer). The axis is kept in the data folder.
 */
public class PieOwner extends JPanel implements ActionListener {

    protected static final String FILE_NAME = "lineaxis.properties";

    protected final GridAxis axis = new GridAxis();
    protected final PieChartPanel pie = new PieChartPanel(this);
    protected final MapPanel map = new MapPanel(true);
    protected final MarkerRenderer stations = new MarkerRenderer();
    protected PointTable points;
    protected JTextField originXField;
    protected JTextField originYField;
    protected JTextField directionField;
    protected JTextField spacingField;
    protected JButton applyButton;

    public PieOwner() {
        super(new BorderLayout());
        try {
            BoxPanel form = BoxPanel.create(4, "Line axis");
            originXField = form.addTextField("Origin x", "0", this);
            originYField = form.addTextField("Origin y", "0", this);
            directionField = form.addTextField("Direction (degrees)", "0", this);
            spacingField = form.addTextField("Station spacing", "100", this);
            applyButton = form.addButton("Apply", this, 0);
            pie.setPreferredSize(new Dimension(120, 120));
            pie.sweepAngle = 20;
            pie.showSecondArc = true;
            form.addComponent(pie, 10);
            add(form, BorderLayout.WEST);
            add(map, BorderLayout.CENTER);
            map.getContext().getSettings().setBasemapType(BasemapType.Basemap);
            stations.grid = axis;
            if (FileUtils.exists(path())) {
                axis.loadFrom(path());
            }
            showAxis();
            setPoints(new PointTable(AppContext4.getInstance().getPrimaryTable()));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // the file the axis is kept in
    protected String path() {
        return FileUtils.combine(AppContext4.getInstance().getDataFolder(), FILE_NAME);
    }

    /** shows these points on the map with the stations they reach along the axis */
    public void setPoints(PointTable table) {
        try {
            points = table;
            ChartContext chart = map.getContext();
            chart.clear();
            chart.addLayer(new ScatterSeries(table), 0);
            chart.addLayer(stations, 1);
            measure();
            chart.refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // the range of stations the points reach along the axis
    protected void measure() throws Exception {
        axis.resetRange();
        for (int i = 0; i < points.getCount(); i++) {
            axis.includePoint(points.getX(i), points.getY(i));
        }
    }

    /** takes the fields into the axis, keeps it in its file and redraws */
    public void applyFields() {
        try {
            axis.setOrigin(UiUtils.clampDoubleField(originXField, 0.0, -1.0e9, 1.0e9),
                    UiUtils.clampDoubleField(originYField, 0.0, -1.0e9, 1.0e9));
            axis.setRotation(Math.toRadians(UiUtils.clampDoubleField(directionField, 0.0, -360.0, 360.0)));
            axis.setScale(UiUtils.clampDoubleField(spacingField, 100.0, 10.0, 1.0e9));
            axis.saveTo(path());
            showAxis();
            measure();
            map.getContext().refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // the fields and the pie show the axis
    protected void showAxis() {
        originXField.setText(Double.toString(axis.getOriginX()));
        originYField.setText(Double.toString(axis.getOriginY()));
        directionField.setText(Double.toString(Math.toDegrees(axis.getRotation())));
        spacingField.setText(Double.toString(axis.getScale()));
        pie.startAngle = Math.toDegrees(axis.getRotation());
        pie.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        applyFields();
    }
}

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** Shows one cross-section (CrossSectionLayer) of a project on a chart: distance along the section across, elevation up, the layers coloured by velocity. */
public class LayerPanel extends JPanel {

    protected final MapPanel chartPanel = new MapPanel(true);
    protected final CrossSectionLayer section;

    public LayerPanel(CrossSectionLayer section) {
        super(new BorderLayout());
        this.section = section;
        try {
            chartPanel.setAxesVisible(true, true);
            chartPanel.setGridVisible(true, true);
            add(chartPanel, BorderLayout.CENTER);
            setSectionVisible(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public ChartContext getChart() {
        return chartPanel.getContext();
    }

    /** shows or hides the section on the chart */
    public void setSectionVisible(boolean visible) {
        ChartContext chart = getChart();
        chart.clear();
        if (visible) {
            chart.addLayer(section, CrossSectionLayer.baseCode);
        }
        chart.rebuild();
    }
}

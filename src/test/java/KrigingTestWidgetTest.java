import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KrigingTestWidgetTest {

    Console console = AppContext4.getInstance().getConsole();
    KrigingTestWidget widget;

    // two numeric samples, 1 at (0,0) and 3 at (100,0); a row with text and a row with a blank are skipped
    @BeforeEach
    void setUp() throws Exception {
        console.execute("CREATE TABLE \"krig_pts\" (\"px\" VARCHAR, \"py\" VARCHAR, \"pz\" VARCHAR)");
        console.execute("INSERT INTO \"krig_pts\" VALUES ('0', '0', '1'), ('50', '50', 'abc'), ('100', '0', '3'), ('', '1', '2')");
        widget = new KrigingTestWidget();
        widget.sourceField.setSelectedItem("krig_pts");
        widget.xField.setSelectedValue("px");
        widget.yField.setSelectedValue("py");
        widget.zField.setSelectedValue("pz");
        widget.maxDistanceField.setText("50");
    }

    @AfterEach
    void drop() throws Exception {
        console.execute("DROP TABLE \"krig_pts\"");
    }

    // spherical nugget 0, sill 1, range 200: at (25,0) 2 - (C(25) - C(75)) / 0.6875 (see KrigingInterpolatorTest)
    @Test
    void sphericalModelKrigesTheNumericRows() {
        widget.nuggetField.setText("0");
        widget.sillField.setText("1");
        widget.rangeField.setText("200");
        widget.sphericalButton.doClick();
        assertEquals(2, widget.sampleX.length);
        assertEquals(2 - 0.349609375 / 0.6875, widget.sphericalVariogram.interpolate(25, 0), 1e-9);
        assertNotNull(widget.sphericalVariogram.grid);
        assertEquals(1, widget.mapView.getContext().layers.size());
    }

    // the inverse-distance and the Gaussian models grid 2000 around the samples in cells of the max distance;
    // the Gaussian one fits sill 1 (variance) and range 50 (half the extent) with a 1 % nugget:
    // at the second sample 2 + (1 - c) / (1.01 - c), c = exp(-3 (100 / 50)^2)
    @Test
    void otherModelsReplaceTheFirst() {
        widget.exponentialButton.doClick();
        assertEquals(1 + 4100 / 50, widget.exponentialVariogram.grid.length);
        assertNull(widget.sphericalVariogram);
        widget.gaussianButton.doClick();
        assertNull(widget.exponentialVariogram);
        assertTrue(widget.gaussianVariogram.enabled);
        double c = Math.exp(-12);
        assertEquals(2 + (1 - c) / (1.01 - c), widget.gaussianVariogram.interpolate(100, 0), 1e-9);
        // the debug mode flag takes every sample as well
        DataTabbedPane.debugMode = true;
        try {
            widget.gaussianButton.doClick();
        } finally {
            DataTabbedPane.debugMode = false;
        }
        assertEquals(2, widget.sampleX.length);
        assertEquals(2 + (1 - c) / (1.01 - c), widget.gaussianVariogram.interpolate(100, 0), 1e-9);
    }

    @Test
    void noNumericRowsNoModel() throws Exception {
        console.execute("DELETE FROM \"krig_pts\" WHERE \"pz\" <> 'abc'");
        widget.gaussianButton.doClick();
        assertNull(widget.sampleX);
        assertNull(widget.gaussianVariogram);
    }
}

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MapScaleDialogTest {

    // terrain cell (i, j) holds i + 1000 j; at scale 1 each map cell takes its own terrain cell, at the default
    // scale of 1000 (no number typed) the mean of the 41 x 41 cells around it, the same value in the middle
    @Test
    void runFillsTheMapGridFromTheTerrainAtTheScale() throws Exception {
        AppContext4 app = AppContext4.getInstance();
        Grid terrain = app.getTerrain();
        float[][] t = terrain.getValues();
        for (int i = 0; i < t.length; i++) {
            for (int j = 0; j < t[i].length; j++) {
                t[i][j] = i + 1000 * j;
            }
        }
        MapScaleDialog dialog = new MapScaleDialog();
        dialog.scaleField.setText("1");
        dialog.runButton.doClick();
        float[][] g = app.getGrid().getValues();
        assertEquals(3 + 4000, g[3][4], 1e-3);
        assertEquals(3, dialog.mapView.getContext().layers.size());

        int mi = t.length / 2;
        int mj = t[0].length / 2;
        dialog.scaleField.setText("none");
        dialog.runButton.doClick();
        assertEquals("1000.0", dialog.scaleField.getText());
        assertEquals(mi + 1000 * mj, app.getGrid().getValues()[mi][mj], 1e-1);
        app.tables.clear();
    }
}

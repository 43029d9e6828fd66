import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapScaleDialogTest {

    // terrain.bin of the data folder: cell (i, j) holds i + 1000 j; at scale 1 each map cell takes its own terrain
    // cell, at the default scale of 1000 (no number typed) the mean of the 41 x 41 cells around it, the same value in
    // the middle
    @Test
    void runFillsTheMapGridFromTheTerrainAtTheScale(@TempDir Path dir) throws Exception {
        AppContext4 app = AppContext4.getInstance();
        Prefs.put("dataFolder", dir.toString());
        Flags2 spec = new Flags2();
        spec.id = 1;
        GridFile file = new GridFile(spec);
        file.cols = file.rows = 100;
        file.samples = new float[100 * 100];
        // Sample k holds k / 100 + 1000 (k % 100). Read back as grid[i][j], that is i + 1000 j, so
        // at scale 1 g[3][4] is 3 + 4000.
        for (int k = 0; k < file.samples.length; k++) file.samples[k] = k / 100 + 1000 * (k % 100);
        try (RandomAccessFile raf = new RandomAccessFile(dir.resolve("terrain.bin").toFile(), "rw")) {
            file.write(raf);
        }
        // Clearing the cached terrain makes getTerrain read the file just written.
        app.terrain = null;
        try {
            float[][] t = app.getTerrain().getValues();
            MapScaleDialog dialog = new MapScaleDialog();
            dialog.scaleField.setText("1");
            dialog.runButton.doClick();
            float[][] g = app.getGrid().getValues();
            assertEquals(3 + 4000, g[3][4], 1e-3);
            assertEquals(3, dialog.mapView.getContext().layers.size());

            int mi = t.length / 2;
            int mj = t[0].length / 2;
            // An unreadable scale falls back to 1000, which is written back as "1000.0".
            dialog.scaleField.setText("none");
            dialog.runButton.doClick();
            assertEquals("1000.0", dialog.scaleField.getText());
            // The values grow linearly in i and j, so the mean of a window centred on the middle
            // cell equals that cell's value. The 0.1 tolerance allows for float sums.
            assertEquals(mi + 1000 * mj, app.getGrid().getValues()[mi][mj], 1e-1);
        } finally {
            Prefs.node.remove("dataFolder");
            app.terrain = null;
            app.tables.clear();
        }
    }
}

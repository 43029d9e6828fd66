/*
 * Checks that RunningStats sums values both signed and absolute, and that it writes to and reads
 * from a RandomAccessFile. The second test runs the same statistics through MainMenu's save and
 * load items on a traces table, using the data folder set through Prefs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunningStatsTest {

    @TempDir
    Path dir;

    @Test
    void sumsItsValuesAndKeepsThemInAFile() throws Exception {
        RunningStats stats = new RunningStats(7);
        stats.add(2f);
        stats.add(-3f);
        // 2 + (-3) = -1, and |2| + |-3| = 5.
        assertEquals(-1.0, stats.sum, 1e-12);
        assertEquals(5.0, stats.absoluteSum, 1e-12);
        try (RandomAccessFile file = new RandomAccessFile(dir.resolve("s.bin").toFile(), "rw")) {
            stats.writeTo(file, 1000);
            file.seek(0);
            // Reading with the same second argument 1000 gives back kind, count and absolute sum.
            // Reading the same bytes with 999 gives kind 0.
            RunningStats read = new RunningStats(file, 1000);
            assertEquals(7, read.kind);
            assertEquals(stats.count, read.count, 1e-12);
            assertEquals(5.0, read.absoluteSum, 1e-12);
            file.seek(0);
            assertEquals(0, new RunningStats(file, 999).kind);
        }
    }

    // the Main menu saves the statistics of the traces' velocities to the data folder and lists them read back
    @Test
    void theMainMenuSavesAndShowsTheStatisticsOfATraceColumn() throws Exception {
        // The MainMenuTest helpers supply the app, find the shown list by its "absolute sum"
        // column, and read numbers from it by column name.
        AppContext4 app = MainMenuTest.app();
        // Velocities 1500, -500 and 2000 give count 3, sum 3000, absolute sum 4000 and mean 1000.
        // The column value 1.0 matches velocity's index after offset.
        app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"; CREATE TABLE \"traces\" (\"offset\" DOUBLE, \"velocity\" DOUBLE);"
                + "INSERT INTO \"traces\" VALUES (0, 1500), (0, -500), (0, 2000)");
        app.dataTable = null;
        Prefs.put("dataFolder", dir.toString());
        try {
            MainMenu menu = new MainMenu(new javax.swing.JMenuBar());
            // Save runs before load, so the list shows the statistics read back from the data
            // folder.
            menu.saveStatsItem.doClick();
            menu.loadStatsItem.doClick();
            javax.swing.table.TableModel list = MainMenuTest.listed("absolute sum");
            assertEquals(1.0, MainMenuTest.number(list, 0, "column"));
            assertEquals(3.0, MainMenuTest.number(list, 0, "count"));
            assertEquals(3000.0, MainMenuTest.number(list, 0, "sum"), 1e-9);
            assertEquals(4000.0, MainMenuTest.number(list, 0, "absolute sum"), 1e-9);
            assertEquals(1000.0, MainMenuTest.number(list, 0, "mean"), 1e-9);
        } finally {
            // Cleanup runs in finally, so a failed assertion still removes the Prefs key and the
            // traces table.
            Prefs.node.remove("dataFolder");
            app.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
            app.dataTable = null;
        }
    }
}

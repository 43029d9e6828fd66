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
        assertEquals(-1.0, stats.sum, 1e-12);
        assertEquals(5.0, stats.absoluteSum, 1e-12);
        try (RandomAccessFile file = new RandomAccessFile(dir.resolve("s.bin").toFile(), "rw")) {
            stats.writeTo(file, 1000);
            file.seek(0);
            RunningStats read = new RunningStats(file, 1000);
            assertEquals(7, read.kind);
            assertEquals(stats.count, read.count, 1e-12);
            assertEquals(5.0, read.absoluteSum, 1e-12);
            file.seek(0);
            assertEquals(0, new RunningStats(file, 999).kind);
        }
    }
}

/*
 * Tests PointSeries reading a binary record from a RandomAccessFile: a signature int, revision
 * 1000, an origin of two doubles, a sample count, then four fields per sample. The record helper
 * writes such a file in a temporary folder and rewinds it. The tests check parsing into arrays,
 * rejection of a bad signature or a too short file, and that save passes on a write error.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointSeriesTest {

    @TempDir
    Path dir;

    // a revision-1000 record: signature, revision, origin, count, then x, y, value, weight per sample
    RandomAccessFile record(int signature, int count, int written) throws Exception {
        RandomAccessFile file = new RandomAccessFile(dir.resolve("s.bin").toFile(), "rw");
        file.writeInt(signature);
        file.writeInt(1000);
        file.writeDouble(10);
        file.writeDouble(20);
        file.writeInt(count);
        for (int i = 0; i < written; i++) {
            // Sample i is written as x i, y 2i, value 0.5i and weight 1, so two samples give ys
            // {0, 2} and values {0, 0.5}.
            file.writeInt(i);
            file.writeInt(2 * i);
            file.writeFloat(0.5f * i);
            file.writeFloat(1f);
        }
        // The constructor reads from the file position, so the file is rewound first.
        file.seek(0);
        return file;
    }

    @Test
    void readsRevision1000IntoArrays() throws Exception {
        try (RandomAccessFile file = record(876332, 2, 2)) {
            PointSeries series = new PointSeries(null, file);
            assertEquals(2, series.count);
            assertEquals(20.0, series.originY, 1e-9);
            assertArrayEquals(new int[] { 0, 2 }, series.ys);
            assertArrayEquals(new float[] { 0f, 0.5f }, series.values);
            assertNull(series.store);
        }
    }

    @Test
    void aWriteErrorIsPassedOn() throws Exception {
        try (RandomAccessFile file = record(876332, 1, 1); RandomAccessFile readOnly = new RandomAccessFile(dir.resolve("s.bin").toFile(), "r")) {
            PointSeries series = new PointSeries(null, file);
            // The second handle is opened read-only, so any write through it fails, and save must
            // throw.
            assertThrows(Exception.class, () -> series.save(readOnly));
        }
    }

    @Test
    void rejectsAWrongSignatureOrACountBeyondTheFile() throws Exception {
        try (RandomAccessFile file = record(1, 2, 2)) {
            assertThrows(Exception.class, () -> new PointSeries(null, file));
        }
        // The count says 5 but only 2 samples are written, so the file ends before every sample is
        // read.
        try (RandomAccessFile file = record(876332, 5, 2)) {
            assertThrows(Exception.class, () -> new PointSeries(null, file));
        }
    }
}

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SampleStatsTest {

    // means only for bins with more than 20 counts, never below the mean of an earlier bin
    @Test
    void meansAreKeptNonDecreasing() {
        SampleStats stats = new SampleStats(null);
        stats.allocate(3);
        stats.reset();
        stats.counts[0] = 21; stats.sums[0] = 42; stats.weights[0] = 21;   // mean 2
        stats.counts[1] = 21; stats.sums[1] = 21; stats.weights[1] = 21;   // mean 1, raised to 2
        stats.counts[2] = 20; stats.sums[2] = 100; stats.weights[2] = 20;  // too few counts
        // Each mean is sums over weights: 42 / 21 = 2 and 21 / 21 = 1. Exactly 20 counts fails the
        // more-than-20 rule, so that mean stays 0.
        stats.computeMeans();
        assertEquals(2.0, stats.means[0], 1e-9);
        assertEquals(2.0, stats.means[1], 1e-9);
        assertEquals(0.0, stats.means[2], 1e-9);
    }
}

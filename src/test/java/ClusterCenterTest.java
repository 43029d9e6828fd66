import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ClusterCenterTest {

    // the centre is the running mean of its samples; a clone goes on averaging with the same weight
    @Test
    void keepsTheMeanOfItsSamplesAlsoWhenCloned() {
        ClusterCenter c = new ClusterCenter(0, 0, 0);
        c.addSample(3, 6, 9);
        assertEquals(1.5, c.centerX, 1e-12);
        ClusterCenter copy = c.clone();
        copy.addSample(6, 0, 0);
        c.addSample(6, 0, 0);
        assertEquals(3.0, copy.centerX, 1e-12);
        assertEquals(c.centerY, copy.centerY, 1e-12);
        assertTrue(c.isWithin(3.1, 2, 0.2));
        assertFalse(c.isWithin(3.5, 2, 0.2));
    }

    // projected on the x axis through (0,0): foot point (3,0), parameter 3, distance 4
    @Test
    void projectsOntoALine() throws Exception {
        ClusterCenter c = new ClusterCenter(3, 4, 0);
        c.project(0, 0, 1, 0);
        assertEquals(3.0, c.projectionT, 1e-12);
        assertEquals(0.0, c.projectedY, 1e-12);
        assertEquals(4.0, c.projectedLength, 1e-9);
    }
}

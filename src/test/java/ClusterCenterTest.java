import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ClusterCenterTest {

    // the centre is the running mean of its samples; a clone goes on averaging with the same weight
    @Test
    void keepsTheMeanOfItsSamplesAlsoWhenCloned() {
        ClusterCenter c = new ClusterCenter(0, 0, 0);
        c.addSample(3, 6, 9);
        // The constructor point counts as the first sample: (0 + 3) / 2 = 1.5.
        assertEquals(1.5, c.centerX, 1e-12);
        ClusterCenter copy = c.clone();
        // The clone keeps the sample count 2: (0 + 3 + 6) / 3 = 3.
        copy.addSample(6, 0, 0);
        c.addSample(6, 0, 0);
        assertEquals(3.0, copy.centerX, 1e-12);
        assertEquals(c.centerY, copy.centerY, 1e-12);
        // Centre (3, 2) after three samples: 3.1 lies within 0.2, 3.5 does not.
        assertTrue(c.isWithin(3.1, 2, 0.2));
        assertFalse(c.isWithin(3.5, 2, 0.2));
    }

    // projected on the x axis through (0,0): foot point (3,0), parameter 3, distance 4
    @Test
    void projectsOntoALine() throws Exception {
        ClusterCenter c = new ClusterCenter(3, 4, 0);
        // The line runs through (0,0) in direction (1,0).
        c.project(0, 0, 1, 0);
        assertEquals(3.0, c.projectionT, 1e-12);
        assertEquals(0.0, c.projectedY, 1e-12);
        assertEquals(4.0, c.projectedLength, 1e-9);
    }

    // the Main menu: the points (0,1) and (10,11) form one cluster (radius 50), (100,101) another, along y = 1 + x
    @Test
    void theMainMenuListsThePointClustersOfThePrimaryTableAlongItsLine() throws Exception {
        MainMenuTest.primary("(0, 1, 10), (10, 11, 20), (100, 101, 30)");
        try {
            new MainMenu(new javax.swing.JMenuBar()).clusterItem.doClick();
            javax.swing.table.TableModel list = MainMenuTest.listed("from the line");
            assertEquals(2, list.getRowCount());
            // Elevation 15 is the mean of 10 and 20.
            assertEquals(15.0, MainMenuTest.number(list, 0, "elevation"), 1e-9);
            assertEquals(2.0, MainMenuTest.number(list, 0, "count"), 1e-9);
            // Cluster mean (5,6) lies 5√2 = 10/√2 along y = 1 + x from (0,1), and on the line.
            assertEquals(10 / Math.sqrt(2), MainMenuTest.number(list, 0, "along the line"), 1e-9);
            assertEquals(0.0, MainMenuTest.number(list, 0, "from the line"), 1e-9);
            assertEquals(100 * Math.sqrt(2), MainMenuTest.number(list, 1, "along the line"), 1e-9);
        } finally {
            // The primary table is reset even when an assertion fails.
            MainMenuTest.primary(null);
        }
    }
}

/*
 * Checks PolygonShape: its point-in-polygon test, its minimum vertex count, saving to and loading
 * from a text file, and painting on a ChartContext. square() gives a 100 by 100 square whose four
 * corners run from the origin.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PolygonShapeTest {

    @TempDir
    Path dir;

    static PolygonShape square() {
        return new PolygonShape(new double[] { 0, 100, 100, 0 }, new double[] { 0, 0, 100, 100 });
    }

    @Test
    void containsThePointsInside() {
        PolygonShape shape = square();
        assertTrue(shape.containsPoint(50, 50));
        assertTrue(shape.containsPoint(1, 99));
        // Points beyond the right edge or below the bottom edge are outside.
        assertFalse(shape.containsPoint(150, 50));
        assertFalse(shape.containsPoint(50, -1));
        // Two vertices make no area, so hasEnoughPoints is false.
        assertFalse(new PolygonShape(new double[] { 0, 1 }, new double[] { 0, 1 }).hasEnoughPoints());
    }

    @Test
    void saveAndLoadKeepTheVertices() throws Exception {
        String file = dir.resolve("polygon.txt").toString();
        square().saveTo(file);
        PolygonShape loaded = new PolygonShape();
        loaded.loadFrom(file);
        assertArrayEquals(new double[] { 0, 0, 100, 100 }, loaded.ys, 0);
        assertTrue(loaded.copy().containsPoint(50, 50));
        // Saving an empty shape and loading it into the same object replaces the square's
        // vertices, which leaves too few.
        new PolygonShape().saveTo(file);
        loaded.loadFrom(file);
        assertFalse(loaded.hasEnoughPoints());
    }

    // on a chart the polygon sets the extent and is filled
    @Test
    void isFilledOnTheChart() {
        ChartContext chart = new ChartContext();
        chart.setSize(100, 100);
        chart.addLayer(square(), 0);
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        chart.paint(image.getGraphics());
        // Adding the polygon as a layer sets the chart's extent to the square, so max x is 100,
        // and the centre pixel has the fill colour.
        assertEquals(100.0, chart.getSettings().getMaxX(), 1e-9);
        assertEquals(0xc0ffc0, image.getRGB(50, 50) & 0xffffff);
    }
}

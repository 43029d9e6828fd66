import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws the horizontal axis of an exported image (ImageExportPanel): a white strip with the axis line along its
 * bottom edge, a tick at each round value between start (left) and end (right) and the value written above it.
 */
public class LineRenderer {

    public BufferedImage createXAxisImage(int width, int height, double start, double end) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.BLACK);
            g.drawLine(0, height - 1, width - 1, height - 1);
            double range = end - start;
            if (width < 2 || range == 0.0) return image;
            double step = TickMath.step(Math.abs(range), Math.max(1, width / 80));
            double first = Math.ceil(Math.min(start, end) / step) * step;
            for (double value = first; value <= Math.max(start, end) + 1e-9 * step; value += step) {
                int x = (int) Math.round((value - start) / range * (width - 1));
                g.drawLine(x, height - 1, x, height - 6);
                String text = TickMath.label(value, step);
                int textWidth = g.getFontMetrics().stringWidth(text);
                g.drawString(text, Math.max(0, Math.min(width - textWidth, x - textWidth / 2)), height - 8);
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}

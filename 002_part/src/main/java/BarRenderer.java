import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws the vertical axis of an exported image (ImageExportPanel): a white strip with the axis line along its
 * right edge, a tick at each round value between start (top) and end (bottom) and the value written left of it.
 */
public class BarRenderer {

    public BufferedImage createYAxisImage(int width, int height, double start, double end) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.BLACK);
            g.drawLine(width - 1, 0, width - 1, height - 1);
            double range = end - start;
            if (height < 2 || range == 0.0) return image;
            double step = TickMath.step(Math.abs(range), Math.max(1, height / 50));
            double first = Math.ceil(Math.min(start, end) / step) * step;
            int ascent = g.getFontMetrics().getAscent();
            for (double value = first; value <= Math.max(start, end) + 1e-9 * step; value += step) {
                int y = (int) Math.round((value - start) / range * (height - 1));
                g.drawLine(width - 6, y, width - 1, y);
                String text = TickMath.label(value, step);
                int textWidth = g.getFontMetrics().stringWidth(text);
                g.drawString(text, Math.max(0, width - 8 - textWidth), Math.max(ascent, Math.min(height - 1, y + ascent / 2)));
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The plot area of a chart: its size in pixels, the primary (x) and secondary (y) value ranges shown,
 * and the scale and offset that turn a value into a pixel (pixel = value * scale + offset).
 */
public class PlotView {

    // loop switches read by some callers; stay 0
    public static int counter = 0;
    public static int mode = 0;
    public static int state = 0;

    protected int pixelWidth = 300;
    protected int pixelHeight = 300;
    protected double primaryMin = 0.0;
    protected double primaryMax = 1.0;
    protected double secondaryMin = 0.0;
    protected double secondaryMax = 1.0;
    protected double minX = 0.0;
    protected double maxX = 1.0;
    protected double minY = 0.0;
    protected double maxY = 1.0;
    protected double scaleX = 1.0;
    protected double scaleY = -1.0;
    protected double offsetX = 0.0;
    protected double offsetY = 0.0;
    protected BasemapType basemapType = BasemapType.Normal;
    protected BufferedImage image;

    public PlotView() {
        refresh();
    }

    public void setSize(int width, int height) {
        pixelWidth = Math.max(1, width);
        pixelHeight = Math.max(1, height);
    }

    public void setBasemapType(BasemapType type) {
        basemapType = type;
    }

    /** the x range to show (from the next refresh) */
    public void setPrimaryRange(double min, double max) {
        primaryMin = Math.min(min, max);
        primaryMax = Math.max(min, max);
    }

    /** the y range to show (from the next refresh) */
    public void setSecondaryRange(double min, double max) {
        secondaryMin = Math.min(min, max);
        secondaryMax = Math.max(min, max);
    }

    /**
     * Recomputes the shown ranges, scales and offsets from the ranges set, the size and the basemap type, and
     * clears the image. Normal: y grows upwards; Inverted: y grows downwards; Basemap: y upwards with one scale
     * for both axes, the ranges centred and widened to fill the area.
     */
    public void refresh() {
        try {
            minX = primaryMin;
            maxX = primaryMax;
            minY = secondaryMin;
            maxY = secondaryMax;
            if (maxX - minX < 1.0e-12) {
                minX -= 0.5;
                maxX += 0.5;
            }
            if (maxY - minY < 1.0e-12) {
                minY -= 0.5;
                maxY += 0.5;
            }
            if (basemapType == BasemapType.Basemap) {
                double scale = Math.min(pixelWidth / (maxX - minX), pixelHeight / (maxY - minY));
                double centerX = 0.5 * (minX + maxX);
                double centerY = 0.5 * (minY + maxY);
                minX = centerX - 0.5 * pixelWidth / scale;
                maxX = centerX + 0.5 * pixelWidth / scale;
                minY = centerY - 0.5 * pixelHeight / scale;
                maxY = centerY + 0.5 * pixelHeight / scale;
                scaleX = scale;
                scaleY = -scale;
            } else {
                scaleX = pixelWidth / (maxX - minX);
                scaleY = pixelHeight / (maxY - minY);
                if (basemapType == BasemapType.Normal) {
                    scaleY = -scaleY;
                }
            }
            offsetX = -minX * scaleX;
            offsetY = (scaleY < 0.0) ? -maxY * scaleY : -minY * scaleY;

            if (image == null || image.getWidth() != pixelWidth || image.getHeight() != pixelHeight) {
                image = new BufferedImage(pixelWidth, pixelHeight, BufferedImage.TYPE_INT_ARGB);
            }
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, pixelWidth, pixelHeight);
            g.dispose();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    /** the x value at a pixel column */
    public double toWorldX(int pixelX) {
        return (pixelX - offsetX) / scaleX;
    }

    /** the y value at a pixel row */
    public double toWorldY(int pixelY) {
        return (pixelY - offsetY) / scaleY;
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getRangeX() {
        return maxX - minX;
    }

    public double getRangeY() {
        return maxY - minY;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    /** the picture the plot is drawn into (size of the plot, cleared by refresh) */
    public BufferedImage getImage() {
        return image;
    }

    /** draws the line between two points given in values */
    public void drawSegment(Graphics2D g, double x1, double y1, double x2, double y2) {
        try {
            g.drawLine((int) (x1 * scaleX + offsetX), (int) (y1 * scaleY + offsetY),
                    (int) (x2 * scaleX + offsetX), (int) (y2 * scaleY + offsetY));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** draws the rectangle between two corners given in values */
    public void drawRectangle(Graphics2D g, double x1, double y1, double x2, double y2) {
        try {
            int ax = (int) (x1 * scaleX + offsetX);
            int ay = (int) (y1 * scaleY + offsetY);
            int bx = (int) (x2 * scaleX + offsetX);
            int by = (int) (y2 * scaleY + offsetY);
            g.drawRect(Math.min(ax, bx), Math.min(ay, by), Math.abs(bx - ax), Math.abs(by - ay));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Paints a strip of numbered cells, one per record of the current data set, recomputing the cell
 * edges from the component width on every paint. setModel stores the set and asks for a repaint;
 * paintComponent fills the background, then frames each cell and centres its number where it fits.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A row of a trace board: one cell per trace of its data set, side by side, framed in the accent colour on the
 * fill colour and numbered from 1.
 */
public class GridModel extends JComponent {

    public Color accentColor = Color.BLACK;
    public Color fillColor = Color.WHITE;
    protected DataSet model = null;

    public GridModel() {
        setPreferredSize(new Dimension(100, 16));
    }

    public void setModel(DataSet model) {
        this.model = model;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            int width = getWidth();
            int height = getHeight();
            g.setColor(fillColor);
            g.fillRect(0, 0, width, height);
            // With no set or no records only the fill colour is painted.
            if (model == null || model.getRecordCount() < 1) {
                return;
            }
            int count = model.getRecordCount();
            // The width is kept fractional so the rounding spreads over the cells: width 100 with
            // 3 traces gives edges 0, 33, 66, 100.
            double cell = (double) width / count;
            g.setColor(accentColor);
            for (int trace = 0; trace < count; trace++) {
                int left = (int) (trace * cell);
                int right = (int) ((trace + 1) * cell);
                // drawRect covers width + 1 pixels, so the -1 keeps each frame inside its own
                // cell.
                g.drawRect(left, 0, right - left - 1, height - 1);
                String number = Integer.toString(trace + 1);
                int textWidth = g.getFontMetrics().stringWidth(number);
                // The number is drawn only with 2 pixels to spare; narrow cells keep just their
                // frame.
                if (textWidth + 2 < right - left) {
                    g.drawString(number, left + (right - left - textWidth) / 2, (height + g.getFontMetrics().getAscent()) / 2 - 1);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

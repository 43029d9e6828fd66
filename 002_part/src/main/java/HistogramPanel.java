/*
 * Draws the dataset's values as a bar chart on a logarithmic y scale and reports which bar is
 * under the mouse. paintComponent lays out the bars, stores each bar's centre x in barCenters and
 * sets painted only when a full pass succeeds. mouseMoved reads those centres, puts the one
 * closest to the cursor into hoveredBar and notifies the updater listeners. Hover lookups
 * therefore begin only after the first complete paint with a dataset.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel implements MouseMotionListener {
    /**
     * Values to plot; while this is null the panel paints only its background and hover events are
     * ignored.
     */
    public SerializedIndex dataset = null;
    public boolean painted = false;
    /**
     * Holds the x pixel of each bar's centre, indexed like dataset.values, and is reallocated
     * during paint when the count changes.
     */
    public int[] barCenters = new int[100];
    /**
     * Fills the whole panel behind the chart, not just the bars.
     */
    public Color barColor;
    public ListenerList updater = new ListenerList();
    /**
     * Index from 0 of the bar nearest the cursor; its x-axis label is this index + 1.
     */
    public int hoveredBar = 0;
    final PickHistogramWidget owner;
    private static final String title;

    public HistogramPanel(PickHistogramWidget p) {
        super();
        boolean saveFlag = Flags2.breakFlag;
        this.owner = p;
        this.addMouseMotionListener(this);
        if (AppContext4.toggleFlag) {
            Flags2.breakFlag = !saveFlag;
        }

    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        boolean saveFlag = Flags2.breakFlag;

        try {
            if (!this.painted) {
                return;
            }

            this.hoveredBar = 0;
            // The start distance is larger than any panel width, so the first bar always wins, and
            // the strict < keeps the first of two equally close bars. Example: centres 95, 105 and
            // 115 with x = 108 give hoveredBar 1.
            int interval = 100000;

            for (int i = 0; i < this.barCenters.length; ++i) {
                if (Math.abs(e.getX() - this.barCenters[i]) < interval) {
                    interval = Math.abs(e.getX() - this.barCenters[i]);
                    this.hoveredBar = i;
                }

                if (saveFlag) {
                    break;
                }
            }

            // Listeners are notified on every move, even when hoveredBar has not changed, with
            // this panel as source and null data.
            this.updater.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    public void paintComponent(Graphics g) {
        boolean saveFlag = Flags2.breakFlag;

        try {
            // Cleared first, so a paint that returns early or throws leaves hovering off.
            this.painted = false;
            Dimension size = this.getSize();
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(this.barColor);
            g2.fillRect(0, 0, size.width, size.height);
            if (this.dataset == null) {
                return;
            }

            int labelXOffset = 90;
            int baseMargin = 40;
            // The width left after the 90 px label margin is shared among the bars, with at least
            // 5 px per bar; for example, 590 px and 50 values give 10 px.
            int barWidth = (size.width - labelXOffset) / this.dataset.values.length;
            barWidth = Math.max(barWidth, 5);
            int labelWidth = barWidth - 3;
            // An odd fill width spreads evenly on both sides of the centre: a 10 px bar gets 7 px
            // of fill, from x-3 to x+3, leaving a 3 px gap.
            if (labelWidth % 2 == 0) {
                ++labelWidth;
            }

            int labelOffsetX = labelWidth / 2;
            int labelBorder = barWidth - labelWidth;
            int maxValue = this.dataset.getMaxValue();
            int maxValue2 = 10;

            // Rounds the top of the axis up to the next power of ten, never below 10: a maximum of
            // 250 gives 1000, and 10 stays 10.
            while (maxValue > maxValue2) {
                maxValue2 *= 10;
                if (saveFlag) {
                    break;
                }
            }

            // Logarithmic y axis: value 1 maps to the bottom, maxValue2 to 7 px from the top.
            int baseY = size.height - baseMargin;
            int basePixels = 7;
            int pixelsToLog = baseY - basePixels;
            // The slope is negative because y grows downwards. With baseY 360 and a top of 1000,
            // slope = (7-353)/3 ≈ -115.3, so a value of 1 sits at y 353 and a value of 100 at y ≈
            // 122.
            double slope = (double) (basePixels - pixelsToLog) / Math.log10((double) maxValue2);
            double intercept = (double) pixelsToLog;
            int dy = g2.getFontMetrics().getHeight();

            int next10;
            int labelWidth2;
            for (next10 = 1; next10 <= maxValue2; next10 *= 10) {
                labelWidth2 = (int) (Math.log10((double) next10) * slope + intercept);
                g2.setColor(Color.LIGHT_GRAY);
                g2.drawLine(labelXOffset, labelWidth2, size.width, labelWidth2);

                String logLabel = Integer.toString(next10);
                int logLabelWidth = g2.getFontMetrics().stringWidth(logLabel);
                g2.setColor(Color.black);
                g2.drawString(logLabel, labelXOffset - logLabelWidth - 3, labelWidth2 + 4);
                if (saveFlag) {
                    break;
                }
            }

            g2.setColor(Color.LIGHT_GRAY);
            g2.drawLine(labelXOffset, 0, labelXOffset, baseY);
            g2.drawLine(labelXOffset, baseY, size.width, baseY);
            if (this.barCenters.length != this.dataset.values.length) {
                this.barCenters = new int[this.dataset.values.length];
            }

            int xCursor = labelXOffset + 1 + barWidth / 2;
            int previousAxisRight = -9999;

            for (int i = 0; i < this.dataset.values.length; ++i) {
                this.barCenters[i] = xCursor;

                int idx;
                // Values below 1 get no bar, because their log would fall below the axis, or be
                // undefined for 0.
                if (this.dataset.values[i] >= 1) {
                    idx = (int) ((double) pixelsToLog + Math.log10((double) this.dataset.values[i]) * slope);
                    g2.setColor(Color.BLUE);

                    for (int j = -labelOffsetX; j <= labelOffsetX; ++j) {
                        g2.drawLine(xCursor + j, baseY, xCursor + j, idx);
                        if (saveFlag) {
                            break;
                        }
                    }
                }

                String label = Integer.toString(i + 1);
                idx = g2.getFontMetrics().stringWidth(label);
                int xAxisLabelX = xCursor - idx / 2;
                // A label is drawn only if it starts past the previous drawn label plus a 12 px
                // gap, so dense bars show every few numbers instead of overlapping.
                if (xAxisLabelX > previousAxisRight) {
                    g2.setColor(Color.black);
                    g2.drawString(label, xAxisLabelX, baseY + 2 + dy);
                    previousAxisRight = xAxisLabelX + idx + 12;
                }

                xCursor += barWidth;
                if (saveFlag) {
                    break;
                }
            }

            g2.setColor(Color.black);
            // The title starts at the horizontal centre, 3 px above the bottom edge.
            g2.drawString(title, size.width / 2, size.height - 3);
            this.painted = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Decodes the XOR-masked axis title.
    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 33;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        title = new String(chars).intern();
    }
}

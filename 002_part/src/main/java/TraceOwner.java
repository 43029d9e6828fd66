import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A pad the mouse draws on (Widgets menu): a press starts a SampleTrace at the point, each drag adds the offset from
 * that point as a sample (x in the high, y in the low 32 bits); the traces are drawn as lines.
 */
public class TraceOwner extends JPanel {

    public final ArrayList<SampleTrace> traces = new ArrayList<SampleTrace>();

    public TraceOwner() {
        setBackground(Color.white);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                traces.add(new SampleTrace(TraceOwner.this, e.getX(), e.getY()));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (traces.isEmpty()) return;
                SampleTrace trace = traces.get(traces.size() - 1);
                trace.addSample(((long) (e.getX() - (int) trace.originX) << 32) | ((e.getY() - (int) trace.originY) & 0xffffffffL));
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    // the point of the trace's sample i
    public static int x(SampleTrace trace, int i) {
        return (int) trace.originX + (int) (trace.samples.get(i) >> 32);
    }

    public static int y(SampleTrace trace, int i) {
        return (int) trace.originY + (int) trace.samples.get(i);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.black);
        for (SampleTrace trace : traces) {
            int px = (int) trace.originX, py = (int) trace.originY;
            for (int i = 0; i < trace.count; i++) {
                g.drawLine(px, py, x(trace, i), y(trace, i));
                px = x(trace, i);
                py = y(trace, i);
            }
        }
    }
}

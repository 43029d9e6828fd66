/*
 * Builds a vertical stack of chart panels, each a MapPanel carrying one KernelRegressionPlot layer
 * and one AxisPainter layer, and shows only the first visibleCount of them. The constructor fills
 * the three lists in step, so index i in each list belongs to the same chart. Layout is manual:
 * layoutPanels sets every panel's bounds and runs again on each resize and each setVisibleCount
 * call.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ChartGridPanel extends JPanel
implements ComponentListener {

/**
 * Number of charts to show from the top of the stack; layoutPanels clamps it to between 1 and
 * panels.size() before using it.
 */
public int visibleCount = 1;
/**
 * items, panels and states are parallel lists: entry i of each is the plot, its panel and its axis
 * layer for chart i.
 */
public ArrayList<KernelRegressionPlot> items = new ArrayList<KernelRegressionPlot>();
public ArrayList<MapPanel> panels = new ArrayList<MapPanel>();
public ArrayList<AxisPainter> states = new ArrayList<AxisPainter>();

public ChartGridPanel(int n) {
    super();
    
    boolean auxDebug = Flags2.debugFlag;
    
    try {
        // With no layout manager the panels get no size until layoutPanels sets their bounds.
        setLayout(null);
        for (int i = 0; i < n; i++) {
            KernelRegressionPlot plot = new KernelRegressionPlot();
            plot.invalidIndex = i;
            
            MapPanel panel = new MapPanel(false);
            states.add(new AxisPainter());
            panel.getContext().addLayer(plot, KernelRegressionPlot.OUTPUT_SERIES_ID);
            panel.getContext().addLayer(states.get(i), -9999);
            Color color = Color.BLACK;
            // Charts 0 to 4 get red, blue, magenta, yellow and cyan; any chart from index 5 on
            // stays black.
            if (i == 0) color = Color.RED;
            if (i == 1) color = Color.BLUE;
            if (i == 2) color = Color.MAGENTA;
            if (i == 3) color = Color.YELLOW;
            if (i == 4) color = Color.CYAN;
            plot.lineColor = color;
            
            panel.setAccent(Strokes.forColor(color));
            
            panels.add(panel);
            items.add(plot);
            add(panel);
            // When the debug flag is set, only the first chart is built, so each list holds a
            // single entry.
            if (auxDebug) break;
        }
    
        // Registering for resize events makes componentResized re-run the layout whenever this
        // panel changes size.
        addComponentListener(this);
        layoutPanels();
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
    
}

public void setAllEnabled(boolean b) {
    boolean auxDebug = Flags2.debugFlag;
    try {
        for (int i = 0; i < states.size(); i++) {
            states.get(i).showHorizontal = b;
            // The context is refreshed so the changed showHorizontal flag is repainted at once.
            panels.get(i).getContext().refresh();
            if (auxDebug) break;
        }
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

public void componentHidden(ComponentEvent event) { }
public void componentMoved(ComponentEvent event) { } 
public void componentResized(ComponentEvent event) { 
    try {
        layoutPanels();
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}   
public void componentShown(ComponentEvent event) { }

public void layoutPanels() {
    boolean auxDebug = Flags2.debugFlag;
    try {
        int sx = getSize().width;
        int sy = getSize().height;   
        
        visibleCount = Math.max(1, visibleCount);
        // With zero panels this makes visibleCount 0, and the division below throws; the catch
        // logs it.
        visibleCount = Math.min(visibleCount, panels.size());
   
        // Example: a height of 601 with 3 visible charts gives dy = 200, so panels sit at y = 0,
        // 200 and 400, and the leftover pixel row stays empty.
        int dy = sy / visibleCount;

        for (int i = 0; i < panels.size(); i++) {
            MapPanel panel = panels.get(i);
            boolean visible = false;
            if (i < visibleCount) visible = true;
            panel.setVisible(visible);
            
            if (auxDebug) break;
        }
            
        // Stack the visible panels vertically with equal heights
        int y = 0;
        for (int i = 0; i < visibleCount; i++) {
            MapPanel panel = panels.get(i);
            panel.setBounds(0, y, sx, dy);
            y += dy;
            if (auxDebug) break;
        }

    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

public void setVisibleCount(int count) {    
    try {
        visibleCount = count;
        layoutPanels();
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
}

}

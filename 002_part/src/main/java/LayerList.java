import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/** Up to a fixed number of cross-sections of a project, one above the other: the sections (profiles) and the panels showing them (panels); setCount shows the first ones. */
public class LayerList extends JPanel {

    public ArrayList<CrossSectionLayer> profiles = new ArrayList<CrossSectionLayer>();
    public ArrayList<LayerPanel> panels = new ArrayList<LayerPanel>();

    public LayerList(int maxCount) {
        super(new GridLayout(0, 1));
        try {
            for (int i = 0; i < maxCount; i++) {
                CrossSectionLayer section = new CrossSectionLayer(null);
                profiles.add(section);
                LayerPanel panel = new LayerPanel(section);
                panels.add(panel);
                add(panel);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** shows the first count sections */
    public void setCount(int count) {
        for (int i = 0; i < panels.size(); i++) {
            panels.get(i).setVisible(i < count);
        }
        revalidate();
        repaint();
    }

    /** shows or hides the sections on their panels */
    public void setLayersVisible(boolean visible) {
        for (LayerPanel panel : panels) {
            panel.setSectionVisible(visible);
        }
    }
}

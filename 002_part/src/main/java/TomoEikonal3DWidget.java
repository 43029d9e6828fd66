import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The widget of the eikonal tomography volume (AppContext4's current DataSet2): a SourceSelectPanel that maps one
 * of the volume's grids (model, layer, section, above/below a value, coverage, difference).
 */
public class TomoEikonal3DWidget extends JPanel {

    // loop switch read by SourceSelectPanel; stays false
    public static boolean breakFlag = false;

    protected SourceSelectPanel selector;

    public TomoEikonal3DWidget() {
        super(new BorderLayout());
        try {
            selector = new SourceSelectPanel(this, false, false);
            add(selector, BorderLayout.CENTER);
            selector.refreshValueItems();
            selector.updateLayers();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

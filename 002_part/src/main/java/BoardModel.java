import java.awt.FlowLayout;

import javax.swing.JPanel;

/** The board strip of a chart window (ViewPanel's legend, BoardPanel's board): a row holding the window's legend and status. */
public class BoardModel extends JPanel {

    public BoardModel() {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
    }
}

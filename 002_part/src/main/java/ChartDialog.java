import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JDialog;

/** The chart of the simulation menu (SimulationMenu's Chart): a dialog holding a chart window of the data the views show (ChartWindow). */
public class ChartDialog extends JDialog {

    protected final ChartWindow chart = new ChartWindow();

    public ChartDialog(boolean modal) {
        setModalityType(modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(chart, BorderLayout.CENTER);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setSize(900, 700);
        setLocationRelativeTo(null);
    }

    public void showDialog() {
        setVisible(true);
        toFront();
    }
}

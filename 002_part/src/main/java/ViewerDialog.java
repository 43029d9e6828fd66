/*
 * Paints the main window onto an RGB image of the same size when the dialog is built and shows
 * that image in a scrolling label. The button puts the image on the system clipboard through an
 * ImageTransferable2. The image is set only in the constructor, so Copy hands over the window as
 * it looked when the dialog was made, not when the button is clicked.
 */
import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * A viewer of a snapshot of the main window, taken when it opens; its button copies the picture to the clipboard.
 * Also a switch some callers read in branches that never run; it stays 0.
 */
public class ViewerDialog extends JDialog implements ActionListener {

    public static int loopGuard = 0;

    protected BufferedImage image;
    protected final JButton copyButton = new JButton("Copy");

    public ViewerDialog() {
        try {
            JFrame frame = AppContext4.getInstance().getMainFrame();
            // A missing frame, or one with zero width or height, leaves image null because
            // BufferedImage needs positive sizes. The dialog then shows an empty label, and Copy
            // does nothing.
            if (frame != null && frame.getWidth() > 0 && frame.getHeight() > 0) {
                image = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                frame.paint(g);
                g.dispose();
            }
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(new JScrollPane(new JLabel(image == null ? null : new ImageIcon(image))), BorderLayout.CENTER);
            getContentPane().add(copyButton, BorderLayout.SOUTH);
            copyButton.addActionListener(this);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (image != null) {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable2(this, image), null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Modal dialog for editing a Config3 document, which is first loaded from the label of the
 * session's Adjuster. The dialog listens both to the document and to its six buttons. Every
 * document change reruns validateInput, and the save button is enabled only when all checks pass.
 * actionPerformed sends each button to one branch: clipboard screenshot, save-as, load, CSV
 * import, save or cancel. Save hands the document to the Adjuster and, unless the dialog is
 * read-only, commits it and notifies the rest of the application. The saved flag tells the caller
 * whether a save completed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ConfigDialog extends JDialog implements ActionListener, PairVisitor, ClipboardOwner
{
  protected boolean readOnly = false;
  protected AppContext4 session;
  protected Adjuster controller;
  protected Config3 document;
  protected DocumentPanel panel;
  protected JLabel statusLabel = new JLabel("", 0);
  
  protected JButton saveButton = new JButton(messages[14]);
  protected JButton cancelButton = new JButton(messages[8]);
  protected JButton importButton = new JButton(messages[12]);
  protected JButton loadButton = new JButton(messages[10]);
  protected JButton saveAsButton = new JButton(messages[15]);
  protected JButton copyImageButton = new JButton(messages[9]);
  
  public boolean saved = false;
  
  public ConfigDialog(final DialogType dialogType, final boolean readOnly)
  {
    try
    {
      this.readOnly = readOnly;
      this.session = AppContext4.getInstance();
      this.controller = this.session.getAdjuster();
      final String label = this.controller.getLabel();
      this.document = new Config3();
      this.document.load(label);
      // The dialog is registered before the first validation, so later document edits reach accept
      // and revalidate.
      this.document.addChangeListener(this);
      getContentPane().setLayout(new BorderLayout());
      this.panel = new DocumentPanel(this.document, dialogType);
      LayoutUtils.setStyle(this.statusLabel, 2);
      
      final BoxPanel buttonBar = new BoxPanel(Orientation.Horizontal, 3, null);
      buttonBar.addComponent(this.saveButton, 0);
      buttonBar.addComponent(this.cancelButton, 0);
      buttonBar.addComponent(this.statusLabel, 10);
      buttonBar.addComponent(this.importButton, 0);
      buttonBar.addComponent(this.loadButton, 0);
      buttonBar.addComponent(this.saveAsButton, 0);
      buttonBar.addComponent(this.copyImageButton, 0);
      this.saveButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      
      this.importButton.addActionListener(this);
      this.loadButton.addActionListener(this);
      this.saveAsButton.addActionListener(this);
      this.copyImageButton.addActionListener(this);
      
      getContentPane().add(this.panel, BorderLayout.CENTER);
      getContentPane().add(buttonBar, BorderLayout.SOUTH);
      
      validateInput();
      
      setModalityType(ModalityType.APPLICATION_MODAL);
      // 2 is DISPOSE_ON_CLOSE, so closing from the title bar disposes the dialog without running
      // the refresh and release steps of the cancel branch.
      setDefaultCloseOperation(2);
      setSize(1150, 850);
      setTitle(messages[7]);
      setLocationRelativeTo(null);
      // An application-modal dialog blocks here until it is disposed, so the constructor returns
      // only after the user saves or cancels, and saved can be read then.
      setVisible(true);
      requestFocus();
    }
    catch (final Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  

  protected boolean validateInput() {
    try {
      // Save is disabled first, so any failed check or exception leaves it off; only the full pass
      // at the end turns it on.
      this.saveButton.setEnabled(false);
      int columnCount = this.document.getColumnCount();
      if (columnCount < 1) {
        this.statusLabel.setForeground(Color.RED);
        this.statusLabel.setText(messages[3]);
        return false;
      }

      // Checking starts at index 1, so with 3 columns only columns 1 and 2 go through
      // isColumnValid.
      for (int i=1; i<columnCount; i++) {
        if (!this.document.isColumnValid(i)) {
          this.statusLabel.setForeground(Color.RED);
          this.statusLabel.setText(messages[6] + Integer.toString(columnCount) + messages[4] + Integer.toString(i));
          return false;
        }
      }

      if (!this.document.isConsistent()) {
        this.statusLabel.setForeground(Color.RED);
        // The status shows the document's own errorMessage from its consistency check.
        this.statusLabel.setText(this.document.errorMessage);
        return false;
      }
      this.statusLabel.setForeground(Color.BLUE);
      this.statusLabel.setText(messages[5]);
      this.saveButton.setEnabled(true);
      return true;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    }
  }
  
  public void accept(final Object source, final Object detail)
  {
    try
    {
      // Notifications from any source other than this document are ignored.
      if (source != this.document) {
        return;
      }
      validateInput();
    }
    catch (final Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  public void lostOwnership(final Clipboard clipboard, final Transferable contents) {}
  
  protected void copyScreenshot()
  {
    try
    {
      final Rectangle bounds = getBounds();
      final Robot robot = new Robot();
      // The capture takes whatever is on screen inside the dialog's current bounds.
      final BufferedImage image = robot.createScreenCapture(bounds);
      final ImageTransferable3 transferable = new ImageTransferable3(this, image);
      final Toolkit toolkit = Toolkit.getDefaultToolkit();
      final Clipboard systemClipboard = toolkit.getSystemClipboard();
      systemClipboard.setContents(transferable, this);
    }
    catch (final Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  public void actionPerformed(final ActionEvent event)
  {
    try
    {
      // saved is reset on every button press, so it stays true only after the save branch reaches
      // its end.
      this.saved = false;
      if (event.getSource() == this.copyImageButton)
      {
        copyScreenshot();
        return;
      }
      if (event.getSource() == this.saveAsButton)
      {
        // A null path means the chooser was cancelled, so the document is left unchanged.
        final String path = FileChooser.chooseFile();
        if (path == null) {
          return;
        }
        
        this.document.save(path);
        this.panel.reloadView();
        return;
      }
      if (event.getSource() == this.loadButton)
      {
        final String path = FileChooser.chooseFile();
        if (path == null) {
          return;
        }
        this.document.load(path);
        this.panel.reloadView();
        // After a load the content is replaced, so the checks run again; save-as leaves the
        // content as it was, so it skips them.
        validateInput();
        return;
      }
      if (event.getSource() == this.importButton)
      {
        final String path = FileChooser.chooseFile((String)null);
        if (path != null)
        {
          // The whole file is read as text joined with "\n" and passed to importFile in one piece.
          final String label = CsvParser.readFile(path, "\n");
          this.document.importFile(label);
        }
        return;
      }
      if (event.getSource() == this.saveButton)
      {
        // Pending panel edits are written into the document before the controller takes it as its
        // model.
        this.panel.commitEdits();
        this.controller.setModel(this.document);
        if (!this.readOnly)
        {
          // Option type 0 is YES_NO_OPTION. Only YES (0) calls refreshRows, while NO (1) or
          // closing the prompt (-1) clears, syncs and refreshes everything instead.
          final int result = JOptionPane.showConfirmDialog(null, messages[0], "", 0);

          if (result == 0) {
            this.controller.refreshRows();
          } else {
            this.controller.clearAndSync();
            this.controller.refreshAll();
          }
          // The commit happens after either refresh choice; a second yes/no prompt then offers the
          // report dialog before ColumnsModified is published.
          this.controller.commit();
          if (JOptionPane.showConfirmDialog(null, messages[1], "", 0) == 0) {
            new ReportDialog();
          }
          EventBus.publish(EventType2.ColumnsModified, null, null);
        }
        // In read-only mode the controller still receives the document, but there is no commit, no
        // prompt, no event and no Notifier update.
        this.saved = true;
        dispose();
        
        AppContext4.getInstance().refresh();
        this.panel.release();
        if (!this.readOnly) {
          Notifier.getInstance().update();
        }
      }
      // The save branch has no return and falls through to here; since its source is not the
      // cancel button, it returns.
      if (event.getSource() != this.cancelButton) {
        return;
      }
      // Cancel closes the dialog with saved still false, then refreshes the application and
      // releases the panel.
      dispose();
      AppContext4.getInstance().refresh();
      this.panel.release();
    }
    catch (final Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  private static final String[] messages = {
    "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", ""
  };
}

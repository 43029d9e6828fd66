/*
 * A modal Swing dialog that sets up a new 3D eikonal or FWI grid model, or checks a layered model,
 * beside a map preview with source and receiver overlays. The constructor builds only the form
 * rows the chosen mode and type need. open then resets the result flag, loads layer names and the
 * layered model, draws the preview and blocks while the dialog is shown. Pressing Enter in a grid
 * field, or dragging the line tool, rebuilds the working model through the estimate methods and
 * redraws it. OK runs submit, which validates the name, asks for confirmation above 500 MB,
 * registers the rebuilt model with AppContext4, sets accepted and disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The dialog is its own ActionListener for text fields and buttons, and its own PairVisitor for
 * callbacks from the drag-line tool and the layer chooser; both handlers dispatch by comparing the
 * event source by identity against the fields below.
 */
public class ModelSetupDialog extends JDialog implements ActionListener, PairVisitor {

    /**
     * Set once in the constructor; together with modelMode it decides which form rows exist and
     * which branch submit and refreshView take.
     */
    protected ModelType modelType;
    protected ModelMode modelMode;

    /**
     * Because the dialog is application-modal, setVisible(true) in open blocks until the dialog is
     * hidden or disposed, so this flag is settled by the time open returns; only a successful
     * submit sets it true.
     */
    public boolean accepted = false;
    protected MapPanel plotPanel;
    protected JTextField angleField = new JTextField("");
    /**
     * The static block fills strings when the class is initialized, which always happens before
     * any instance field initializer runs, so these default texts can be read here.
     */
    protected JTextField layerField = new JTextField(strings[35]);
    protected JTextField nameField = new JTextField(strings[41]);
    protected JTextField maxStepField = new JTextField(strings[44]);
    protected JTextField spacingField = new JTextField(strings[13]);
    protected JTextField gridSizeField = new JTextField(strings[15]);
    protected JTextField velocityField = new JTextField(strings[30]);
    protected JTextField velocityMaxField = new JTextField(strings[37]);
    /**
     * When selected, the estimate methods ask the model to include vgrad, but only if
     * hasRequiredModels passes for that build.
     */
    protected JCheckBox enableCheck = new JCheckBox(strings[45]);
    protected JTextField velocityScaleField = new JTextField(strings[42]);

    /**
     * Created only for Eikonal3D with InteractivePicks, the same combination in which submit reads
     * its selected index.
     */
    protected ModeSelector pickWidget;
    protected SelectionComboBox layerChooser = new SelectionComboBox();
    protected JLabel statusLabel = new JLabel(strings[7]);
    protected JLabel messageLabel = new JLabel("");
    /**
     * These four labels are created in every mode but only placed on the form in the 3D modes; the
     * estimate methods write cell counts and the MB figure into them.
     */
    protected JLabel nxLabel = new JLabel("", SwingConstants.RIGHT);
    protected JLabel nyLabel = new JLabel("", SwingConstants.RIGHT);
    protected JLabel nzLabel = new JLabel("", SwingConstants.RIGHT);
    protected JLabel memoryLabel = new JLabel("", SwingConstants.RIGHT);
    protected JButton okButton;
    protected JButton cancelButton;
    /**
     * Registered as a listener in the constructor, so a drag calls accept, which copies the tool's
     * angle, in radians, into angleField as degrees.
     */
    protected DragLineTool angleModel = new DragLineTool();
    /**
     * Replaced by every call to updateEikonalEstimate; submit rebuilds it once more before handing
     * it to AppContext4.
     */
    protected DataSet2 eikonalModel;
    /**
     * Replaced by every call to updateFwiEstimate, in the same way as eikonalModel.
     */
    protected FwiModel fwiModel;
    protected boolean layerLoaded = false;
    /**
     * Built lazily on the first refreshView and reused afterwards, so the data source is queried
     * only once per dialog.
     */
    protected MapLayer sourceOverlay = null;
    protected MapLayer receiverOverlay = null;
    private static final String[] strings;
    static {
        // Sixty-five slots, for indices 0 to 64, matching the last state of the loop below.
        String[] s = new String[65];
        String v = "";
        // The state starts at -1, so the first pass goes to the default branch and fills s[0];
        // each case k then stores the current value in s[k + 1] and moves on to state k + 1.
        int state = -1;
        while (true) {
            // decode runs at the top of every pass, including the final pass for state 64, whose
            // result is not stored.
            v = decode(v);
            switch (state) {
                case 0:
                    s[1] = v.intern();
                    v = "";
                    state = 1;
                    continue;
                case 1:
                    s[2] = v.intern();
                    v = "";
                    state = 2;
                    continue;
                case 2:
                    s[3] = v.intern();
                    v = "";
                    state = 3;
                    continue;
                case 3:
                    s[4] = v.intern();
                    v = "";
                    state = 4;
                    continue;
                case 4:
                    s[5] = v.intern();
                    v = "";
                    state = 5;
                    continue;
                case 5:
                    s[6] = v.intern();
                    v = "";
                    state = 6;
                    continue;
                case 6:
                    s[7] = v.intern();
                    v = "";
                    state = 7;
                    continue;
                case 7:
                    s[8] = v.intern();
                    v = "";
                    state = 8;
                    continue;
                case 8:
                    s[9] = v.intern();
                    v = "";
                    state = 9;
                    continue;
                case 9:
                    s[10] = v.intern();
                    v = "";
                    state = 10;
                    continue;
                case 10:
                    s[11] = v.intern();
                    v = "";
                    state = 11;
                    continue;
                case 11:
                    s[12] = v.intern();
                    v = "";
                    state = 12;
                    continue;
                case 12:
                    s[13] = v.intern();
                    v = "";
                    state = 13;
                    continue;
                case 13:
                    s[14] = v.intern();
                    v = "";
                    state = 14;
                    continue;
                case 14:
                    s[15] = v.intern();
                    v = "";
                    state = 15;
                    continue;
                case 15:
                    s[16] = v.intern();
                    v = "";
                    state = 16;
                    continue;
                case 16:
                    s[17] = v.intern();
                    v = "";
                    state = 17;
                    continue;
                case 17:
                    s[18] = v.intern();
                    v = "";
                    state = 18;
                    continue;
                case 18:
                    s[19] = v.intern();
                    v = "";
                    state = 19;
                    continue;
                case 19:
                    s[20] = v.intern();
                    v = "";
                    state = 20;
                    continue;
                case 20:
                    s[21] = v.intern();
                    v = "";
                    state = 21;
                    continue;
                case 21:
                    s[22] = v.intern();
                    v = "";
                    state = 22;
                    continue;
                case 22:
                    s[23] = v.intern();
                    v = "";
                    state = 23;
                    continue;
                case 23:
                    s[24] = v.intern();
                    v = "";
                    state = 24;
                    continue;
                case 24:
                    s[25] = v.intern();
                    v = "";
                    state = 25;
                    continue;
                case 25:
                    s[26] = v.intern();
                    v = "";
                    state = 26;
                    continue;
                case 26:
                    s[27] = v.intern();
                    v = "";
                    state = 27;
                    continue;
                case 27:
                    s[28] = v.intern();
                    v = "";
                    state = 28;
                    continue;
                case 28:
                    s[29] = v.intern();
                    v = "";
                    state = 29;
                    continue;
                case 29:
                    s[30] = v.intern();
                    v = "";
                    state = 30;
                    continue;
                case 30:
                    s[31] = v.intern();
                    v = "";
                    state = 31;
                    continue;
                case 31:
                    s[32] = v.intern();
                    v = "";
                    state = 32;
                    continue;
                case 32:
                    s[33] = v.intern();
                    v = "";
                    state = 33;
                    continue;
                case 33:
                    s[34] = v.intern();
                    v = "";
                    state = 34;
                    continue;
                case 34:
                    s[35] = v.intern();
                    v = "";
                    state = 35;
                    continue;
                case 35:
                    s[36] = v.intern();
                    v = "";
                    state = 36;
                    continue;
                case 36:
                    s[37] = v.intern();
                    v = "";
                    state = 37;
                    continue;
                case 37:
                    s[38] = v.intern();
                    v = "";
                    state = 38;
                    continue;
                case 38:
                    s[39] = v.intern();
                    v = "";
                    state = 39;
                    continue;
                case 39:
                    s[40] = v.intern();
                    v = "";
                    state = 40;
                    continue;
                case 40:
                    s[41] = v.intern();
                    v = "";
                    state = 41;
                    continue;
                case 41:
                    s[42] = v.intern();
                    v = "";
                    state = 42;
                    continue;
                case 42:
                    s[43] = v.intern();
                    v = "";
                    state = 43;
                    continue;
                case 43:
                    s[44] = v.intern();
                    v = "";
                    state = 44;
                    continue;
                case 44:
                    s[45] = v.intern();
                    v = "";
                    state = 45;
                    continue;
                case 45:
                    s[46] = v.intern();
                    v = "";
                    state = 46;
                    continue;
                case 46:
                    s[47] = v.intern();
                    v = "";
                    state = 47;
                    continue;
                case 47:
                    s[48] = v.intern();
                    v = "";
                    state = 48;
                    continue;
                case 48:
                    s[49] = v.intern();
                    v = "";
                    state = 49;
                    continue;
                case 49:
                    s[50] = v.intern();
                    v = "";
                    state = 50;
                    continue;
                case 50:
                    s[51] = v.intern();
                    v = "";
                    state = 51;
                    continue;
                case 51:
                    s[52] = v.intern();
                    v = "";
                    state = 52;
                    continue;
                case 52:
                    s[53] = v.intern();
                    v = "";
                    state = 53;
                    continue;
                case 53:
                    s[54] = v.intern();
                    v = "";
                    state = 54;
                    continue;
                case 54:
                    s[55] = v.intern();
                    v = "";
                    state = 55;
                    continue;
                case 55:
                    s[56] = v.intern();
                    v = "";
                    state = 56;
                    continue;
                case 56:
                    s[57] = v.intern();
                    v = "";
                    state = 57;
                    continue;
                case 57:
                    s[58] = v.intern();
                    v = "";
                    state = 58;
                    continue;
                case 58:
                    s[59] = v.intern();
                    v = "";
                    state = 59;
                    continue;
                case 59:
                    s[60] = v.intern();
                    v = "";
                    state = 60;
                    continue;
                case 60:
                    s[61] = v.intern();
                    v = "";
                    state = 61;
                    continue;
                case 61:
                    s[62] = v.intern();
                    v = "";
                    state = 62;
                    continue;
                case 62:
                    s[63] = v.intern();
                    v = "";
                    state = 63;
                    continue;
                // The last storing case does not clear v, since the next pass only reaches the
                // exit case.
                case 63:
                    s[64] = v.intern();
                    state = 64;
                    continue;
                // This break only leaves the switch; the break after the switch is what ends the
                // while loop.
                case 64:
                    break;
                default:
                    // Reached only on the first pass, because every later pass has a state from 0
                    // to 64 that matches a case.
                    s[0] = v.intern();
                    v = "";
                    state = 0;
                    continue;
            }
            // Reached only from case 64, since every other branch ends with continue.
            break;
        }
        // places, tables, columns and the file name whose encoded text was lost: the split view and the button
        // row, the source (primary) and receiver (secondary) point tables and their x, y columns, the columns a
        // vmig/vgrad model table needs, and the layered model's file in its folder
        s[8] = BorderLayout.CENTER;
        s[27] = BorderLayout.SOUTH;
        s[5] = "primary";
        s[3] = "secondary";
        s[6] = "x";
        s[4] = "y";
        s[57] = "x";
        s[58] = "y";
        // The platform's own separator, used by loadLayerModel to join the layered folder and the
        // file name.
        s[64] = java.io.File.separator;
        s[59] = "model.txt";
        // Assigned once, after the loop and the fixed overrides, as a static final field requires.
        strings = s;
    }

    // stored strings are XOR-scrambled with a rolling five-value key
    private static String decode(String value) {
        // toCharArray returns a fresh array, so the loop changes only this copy and never the
        // caller's string.
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key depends only on the position modulo 5; for example, index 7 gives 7 % 5 = 2
            // and so the third key, 120. Since XOR undoes itself, applying this function twice
            // returns the original text.
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 10;
                    break;
            }
            // Every key is below 128, so only the low seven bits of each char can change.
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Any exception during construction is logged and swallowed, which can leave a partly built
     * dialog.
     */
    public ModelSetupDialog(ModelMode mode, ModelType modelType) {
        super();
        try {
            this.modelType = modelType;
            modelMode = mode;

            getContentPane().setLayout(new BorderLayout());
            // The left side holds the parameter form and the right side holds the map preview.
            JSplitPane splitView = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

            // build right panel
            BoxPanel main = BoxPanel.create(0, null);
            plotPanel = new MapPanel(true);
            plotPanel.setScrollable(true, true);
            plotPanel.setZoomable(true, true);
            JLabel titleLabel = new JLabel(strings[24]);
            main.addComponent(titleLabel, 0);
            main.addComponent(plotPanel, 10);
            splitView.setRightComponent(main);
            // From here on, angle drags on the map reach accept.
            angleModel.addListener(this);

            // Build left panel
            BoxPanel leftBox = BoxPanel.create(0, null);
            // The row index goes up after each placed row, so rows stack without gaps whichever
            // optional rows are skipped.
            int row = 0;
            GridPanel main2 = leftBox.addGrid(SwingConstants.CENTER, strings[16], 0);
            JLabel label = new JLabel(strings[43]);
            main2.placeRow2(row, label, angleField);
            row++;

            // The Layered mode shows a single layer field; every other mode shows the grid size,
            // spacing and max step fields, and the Linear type adds the two velocity rows that
            // submit reads.
            if (modelMode == ModelMode.Layered) {
                label = new JLabel(strings[46]);
                main2.placeRow2(row, label, layerField);
                row++;
            } else {
                main2.placeRow2(row, new JLabel(strings[14]), gridSizeField);
                row++;

                main2.placeRow2(row, new JLabel(strings[17]), spacingField);
                row++;

                main2.placeRow2(row, new JLabel(strings[19]), maxStepField);
                row++;

                if (modelType == ModelType.Linear) {
                    main2.placeRow2(row, new JLabel(strings[25]), velocityField);
                    row++;

                    main2.placeRow2(row, new JLabel(strings[21]), velocityMaxField);
                    row++;
                }
            }

            main2.placeRow2(row, new JLabel(strings[28]), nameField);
            row++;
            // Only the 3D modes get the vgrad checkbox and velocity scale field, which the
            // estimate methods read.
            if (modelMode == ModelMode.Eikonal3D || modelMode == ModelMode.FWI3D) {
                label = new JLabel(strings[20]);
                BoxPanel row2 = leftBox.addBox(SwingConstants.CENTER, strings[11], 0);
                row2.addComponent(label, 0);
                row2.addComponent(enableCheck, 0);
                row2.addPair(new JLabel(strings[29]), 0, velocityScaleField, 4);
            }

            if (modelMode == ModelMode.Eikonal3D) {
                if (modelType == ModelType.InteractivePicks) {
                    pickWidget = new ModeSelector(Orientation.Horizontal, strings[23], strings[12], strings[18]);
                    leftBox.addComponent(pickWidget, 0);
                }
            }

            leftBox.addGap(12);

            // The grid readouts are shown only in the 3D modes, the same modes in which
            // refreshView runs an estimate.
            if (modelMode == ModelMode.Eikonal3D || modelMode == ModelMode.FWI3D) {
                GridPanel memorySectionBuilder = leftBox.addGrid(SwingConstants.CENTER, strings[38], 0);
                int line = 0;
                memorySectionBuilder.placeRow2(line++, new JLabel(strings[47]), nxLabel);
                memorySectionBuilder.placeRow2(line++, new JLabel(strings[39]), nyLabel);
                memorySectionBuilder.placeRow2(line++, new JLabel(strings[22]), nzLabel);
                memorySectionBuilder.placeRow2(line++, new JLabel(strings[34]), memoryLabel);
            }

            // Selection changes in the chooser call accept, which reloads the layered model and
            // updates the status label and the OK button.
            if (modelMode == ModelMode.Layered) {
                BoxPanel layerSectionBuilder = leftBox.addBox(SwingConstants.CENTER, strings[36], 0);
                layerSectionBuilder.addComponent(new JLabel(strings[9]), 0);
                layerSectionBuilder.addPair(new JLabel(strings[33]), 0, layerChooser, 5);
                layerSectionBuilder.addComponent(statusLabel, 0);
                layerChooser.getSelectionNotifier().addListener(this);
            }

            leftBox.addGap(10);

            // register listeners
            angleField.addActionListener(this);
            layerField.addActionListener(this);
            gridSizeField.addActionListener(this);
            spacingField.addActionListener(this);
            maxStepField.addActionListener(this);

            // finish left panel
            splitView.setLeftComponent(leftBox);
            getContentPane().add(splitView, strings[8]);

            // button panel
            BoxPanel buttons = BoxPanel.createRow(SwingConstants.CENTER, null);
            // Both buttons send their events to actionPerformed, which tells them apart by
            // identity.
            okButton = buttons.addButton(strings[10], this, 0);
            cancelButton = buttons.addButton(strings[32], this, 0);
            buttons.addComponent(messageLabel, 33);
            getContentPane().add(buttons, strings[27]);

            // Application modality makes setVisible(true) in open block; HIDE_ON_CLOSE means
            // closing the window only hides it and leaves accepted false.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            setSize(950, 750);
            // FWI3D, and any mode other than Layered or Eikonal3D, falls through to the last
            // title.
            if (modelMode == ModelMode.Layered) {
                setTitle(strings[31]);
            } else if (modelMode == ModelMode.Eikonal3D) {
                setTitle(strings[26]);
            } else {
                setTitle(strings[40]);
            }
            // Passing null centres the dialog on the screen.
            setLocationRelativeTo(null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Fills the chooser with the layered model names from AppContext4; it does nothing outside the
     * Layered mode.
     */
    protected void loadLayers() {
        try {
            if (modelMode != ModelMode.Layered) {
                return;
            }
            ArrayList<String> subsets = AppContext4.getInstance().getLayeredModelNames();
            layerChooser.setItems(subsets);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * accepted is reset first, so a reopened dialog does not report an earlier acceptance; layers
     * are loaded before loadLayerModel reads the chooser's selection, and the view is drawn before
     * setVisible, which blocks because the dialog is modal.
     */
    public void open() {
        try {
            accepted = false;
            loadLayers();
            loadLayerModel();
            refreshView();
            setVisible(true);
            requestFocus();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Outside the Layered mode this returns an empty Config3 and leaves the OK button alone. In
     * the Layered mode, OK is disabled first and enabled again only when the model file loads with
     * at least one trace; each failed check shows a red status and returns null. For example, a
     * folder and file that exist but hold zero traces give a red status and keep OK disabled.
     */
    protected Config3 loadLayerModel() {
        try {
            if (modelMode != ModelMode.Layered) {
                return new Config3();
            }
            okButton.setEnabled(false);
            layerLoaded = false;
            String model = layerChooser.getSelectedValue();
            // The folder path is the layered root followed directly by the selected name, with no
            // separator added here.
            String baseFolder = AppContext4.getInstance().getLayeredFolder() + "" + model;
            if (!FileUtils.folderExists(baseFolder)) {
                statusLabel.setText(strings[61]);
                statusLabel.setForeground(Color.red);
                return null;
            };
            // The file path is the base folder, the platform separator and the file name.
            String finalPath = baseFolder + "" + strings[64] + "" + strings[59];
            if (!FileUtils.exists(finalPath)) {
                statusLabel.setText(strings[63]);
                statusLabel.setForeground(Color.red);
                return null;
            };
            Config3 space = new Config3();
            space.load(finalPath);
            int nTraces = space.getTraceCount();
            if (nTraces < 1) {
                statusLabel.setText(strings[62]);
                statusLabel.setForeground(Color.red);
                return null;
            }
            // On success, the status shows its text followed by the trace count, in blue.
            statusLabel.setText(strings[60] + nTraces);
            statusLabel.setForeground(Color.blue);
            okButton.setEnabled(true);
            return space;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Queries the data source for two columns of the table named by title and wraps the result as
     * a map layer drawn as size-3 black plus markers, with no line and no labels. Returns null if
     * the query or the setup throws.
     */
    protected MapLayer createTrace(String title, String colX, String colY) {
        try {
            MapLayer trace = new MapLayer();
            String traceTitle = title + strings[49];
            // Columns and table are wrapped in double quotes, the SQL form of quoted identifiers,
            // so a name with spaces or mixed case is passed on as written.
            String sql = String.format("SELECT \"%1$s\", \"%2$s\" FROM \"%4$s\"", colX, colY, traceTitle, title);
            trace.setData(this.getDataSource().query(title, sql, ColumnNames.XY));
            trace.showLine = false;
            trace.color = Color.BLACK;
            trace.markerShape = MarkerShape.Plus;
            trace.showLabels = false;
            trace.visible = true;
            trace.markerSize = 3;
            trace.setXField(colX);
            trace.setYField(colY);
            return trace;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Returns the console from the shared AppContext4, or null if the lookup throws.
     */
    protected Console getDataSource() {
        try {
            AppContext4 ctx = AppContext4.getInstance();
            return ctx.getConsole();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Checks run in order: null text, cleaned length below 2, an existing folder under the mode's
     * model folder, then a reserved name compared ignoring case. Each failure shows an error
     * dialog, since message type 0 is JOptionPane.ERROR_MESSAGE, and returns false. For example, a
     * name that cleans down to one character fails at the second check.
     */
    protected boolean validateName() {
        try {
            String model = this.nameField.getText();
            if (model == null) {
                JOptionPane.showMessageDialog(null, strings[52], strings[51], 0);
                return false;
            }
            // The cleaned name is written back to the field, so submit, which reads the field
            // again, uses the cleaned form.
            String finalName = CsvParser.clean(model, true);
            this.nameField.setText(finalName);
            if (finalName.length() < 2) {
                JOptionPane.showMessageDialog(null, strings[55], strings[51], 0);
                return false;
            }
            String path = "";
            if (modelMode == ModelMode.Layered) {
            }
            if (modelMode == ModelMode.Eikonal3D) {
                path = AppContext4.getInstance().getEikonalFolder() + "" + finalName;
            }
            if (modelMode == ModelMode.FWI3D) {
                path = AppContext4.getInstance().getFwiFolder() + "" + finalName;
            }
            // Rejects a name whose folder already exists under the eikonal or FWI model folder.
            if (FileUtils.folderExists(path)) {
                JOptionPane.showMessageDialog(null, strings[53], strings[51], 0);
                return false;
            }
            if (finalName.equalsIgnoreCase(strings[54])) {
                JOptionPane.showMessageDialog(null, strings[56], strings[51], 0);
                return false;
            }
            return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * Only the FWI3D and Eikonal3D branches do any work. Each first sizes the model with the flag
     * false, asks for confirmation above 500 MB, then rebuilds with the flag true, applies the
     * type-specific settings, names the model, registers it and disposes the dialog. A No answer
     * returns early and leaves the dialog open with accepted still false.
     */
    protected void submit() {
        try {
            if (!this.validateName()) {
                return;
            }
            String model = this.nameField.getText();
            if (modelMode == ModelMode.FWI3D) {
                int mb = this.updateFwiEstimate(false);
                // For example, an estimate of 612 MB asks for confirmation, while one of 500 MB
                // goes straight on.
                if (mb > 500) {
                    int response = JOptionPane.showConfirmDialog(null, strings[2] + Integer.toString(mb) + strings[1] + strings[0], "", JOptionPane.YES_NO_OPTION);
                    if (response != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                // This second build replaces fwiModel, so the object registered below is this one
                // and not the one from the size check.
                mb = this.updateFwiEstimate(true);
                if (modelType == ModelType.Linear) {
                    double v = UiUtils.clampDoubleField(this.velocityField, 3000.0, 700.0, 6000.0);
                    // The velocity maximum's arguments follow from v: with v = 3000 they are 6000,
                    // 3300 and 24000.
                    double vmax = UiUtils.clampDoubleField(this.velocityMaxField, 2.0 * v, 1.1 * v, 8.0 * v);
                    fwiModel.setLinearVelocity(v, vmax);
                }
                fwiModel.setName(model);
                AppContext4.getInstance().addFwiModel(fwiModel);
                accepted = true;
                // dispose ends the modal block in open, which then returns with accepted true.
                dispose();
            }
            if (modelMode == ModelMode.Eikonal3D) {

                int mb = this.updateEikonalEstimate(false);
                if (mb > 500) {
                    int response = JOptionPane.showConfirmDialog(null, strings[2] + Integer.toString(mb) + strings[1] + strings[0], "", JOptionPane.YES_NO_OPTION);
                    if (response != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                mb = this.updateEikonalEstimate(true);
                if (modelType == ModelType.Linear) {
                    double v = UiUtils.clampDoubleField(this.velocityField, 3000.0, 700.0, 6000.0);
                    double vmax = UiUtils.clampDoubleField(this.velocityMaxField, 2.0 * v, 1.1 * v, 8.0 * v);
                    eikonalModel.setLinearVelocity(v, vmax);
                }
                if (modelType == ModelType.InteractivePicks) {
                    // The selector's index is passed to the model as its pick mode.
                    int order = pickWidget.getSelectedIndex();
                    eikonalModel.setPickMode(order);
                }
                eikonalModel.setName(model);
                AppContext4.getInstance().addEikonalModel(eikonalModel);
                accepted = true;
                dispose();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * True only when the table has both columns named in strings[57] and strings[58]; any
     * exception, such as one from a null table, is logged and gives false.
     */
    protected boolean isValidModel(Table traces) {
        try {
            if (!traces.hasColumn(strings[57])) {
                return false;
            }
            if (!traces.hasColumn(strings[58])) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * Both the vmig and the vgrad tables from the context must pass isValidModel before vgrad can
     * be included.
     */
    protected boolean hasRequiredModels() {
        try {
            AppContext4 ctx = AppContext4.getInstance();
            Table vmig = ctx.getVmigTable();
            Table vgrad = ctx.getVgradTable();
            if (!this.isValidModel(vmig)) {
                return false;
            }
            if (!this.isValidModel(vgrad)) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * Reads and clamps the grid fields, builds a new DataSet2, shows its inline, crossline and
     * sample counts, and returns an estimated size in MB, shown in red above 500. It returns 0 if
     * anything throws, which submit treats as under the limit.
     */
    protected int updateEikonalEstimate(boolean linear) {
        try {
            // mig parms
            double angle = UiUtils.clampDoubleField(angleField, 0.0, -360.0, +360.0);
            // For example, 90 degrees becomes PI / 2, about 1.5708 radians.
            angle = Math.PI * angle / 180.0;       //  convert to radians
            double gridsize = UiUtils.clampDoubleField(gridSizeField, 50.0, 5.0, 1000.0);
            double spacing = UiUtils.clampDoubleField(spacingField, 50.0, 1.0, 1000.0);
            // The step arguments scale with spacing: with a spacing of 50 they are 250, 150 and
            // 25000.
            double step = UiUtils.clampDoubleField(maxStepField, 5.0 * spacing, 3.0 * spacing, +500.0 * spacing);
            boolean includeVgrad = enableCheck.isSelected();
            double vscale = UiUtils.clampDoubleField(velocityScaleField, 1500.0, 1400.0, 6000.0);
            // Missing tables turn vgrad off for this build only and show a message; the checkbox
            // stays selected, so the message appears again on each rebuild.
            if (includeVgrad && !hasRequiredModels()) {
                includeVgrad = false;
                JOptionPane.showMessageDialog(null, strings[50], "", 0);
            }

            // build model
            eikonalModel = new DataSet2(angle, step, gridsize, spacing, linear, includeVgrad, vscale);

            // update labels
            nxLabel.setText(Integer.toString(eikonalModel.getInlineCount()));
            nyLabel.setText(Integer.toString(eikonalModel.getCrosslineCount()));
            nzLabel.setText(Integer.toString(eikonalModel.getSampleCount()));

            // The counts are multiplied as doubles, so a large grid cannot overflow int, as 2000
            // cubed, 8e9, would. For example, 200 by 200 by 100 is 4e6 cells, so 13.2 * 4e6 * 1e-6
            // = 52.8, which truncates to 52, plus 1 gives 53.
            int mb = 1 + (int) (13.2 * ((double) eikonalModel.getInlineCount() * eikonalModel.getCrosslineCount() * eikonalModel.getSampleCount()) * 1e-06);
            memoryLabel.setText(Integer.toString(mb));

            if (mb > 500) {
                memoryLabel.setForeground(Color.red);
            } else {
                memoryLabel.setForeground(Color.black);
            }
            return mb;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0;
        }
    }

    /**
     * Mirrors updateEikonalEstimate for an FwiModel, except that the max step's upper argument is
     * 100 times the spacing instead of 500.
     */
    protected int updateFwiEstimate(boolean linear) {
        try {
            // mig parms
            double angle = UiUtils.clampDoubleField(angleField, 0.0, -360.0, +360.0);
            angle = Math.PI * angle / 180.0;       //  convert to radians
            double gridsize = UiUtils.clampDoubleField(gridSizeField, 50.0, 5.0, 1000.0);
            double spacing = UiUtils.clampDoubleField(spacingField, 50.0, 1.0, 1000.0);
            // With a spacing of 50 the step arguments are 250, 150 and 5000.
            double step = UiUtils.clampDoubleField(maxStepField, 5.0 * spacing, 3.0 * spacing, +100.0 * spacing);
            boolean includeVgrad = enableCheck.isSelected();
            double vscale = UiUtils.clampDoubleField(velocityScaleField, 1500.0, 1400.0, 6000.0);
            if (includeVgrad && !hasRequiredModels()) {
                includeVgrad = false;
                JOptionPane.showMessageDialog(null, strings[50], "", 0);
            }

            // build model
            fwiModel = new FwiModel(angle, step, gridsize, spacing, linear, includeVgrad, vscale);

            // update labels
            nxLabel.setText(Integer.toString(fwiModel.getNx()));
            nyLabel.setText(Integer.toString(fwiModel.getNy()));
            nzLabel.setText(Integer.toString(fwiModel.getNz()));

            // The same size formula as the eikonal estimate, applied to the Nx, Ny and Nz counts
            // of the FWI model.
            int mb = 1 + (int) (13.2 * ((double) fwiModel.getNx() * fwiModel.getNy() * fwiModel.getNz()) * 1e-06);
            memoryLabel.setText(Integer.toString(mb));

            if (mb > 500) {
                memoryLabel.setForeground(Color.red);
            } else {
                memoryLabel.setForeground(Color.black);
            }
            return mb;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0;
        }
    }

    /**
     * The context is cleared first and then every layer and the angle tool are added again, so
     * each call rebuilds the preview from the current field values. In the 3D modes this also
     * rebuilds the working model and its readout labels.
     */
    protected void refreshView() {
        try {
            // get data context
            ChartContext ctx = this.plotPanel.getContext();

            // build overlays
            ctx.clear();

            // Only sourceOverlay is tested, because both overlays are always created together
            // here; each uses the x and y columns of its table.
            if (sourceOverlay == null) {
                sourceOverlay = createTrace(strings[5],
                        strings[6],
                        strings[4]);
                receiverOverlay = createTrace(strings[3],
                        strings[6],
                        strings[4]);
            }

            // active layer picker
            if (modelMode == ModelMode.Layered) {
            }

            // active fwi model
            if (modelMode == ModelMode.FWI3D) {
                // Sizing here uses the flag false; the model built in this call is the one whose
                // grid layer is shown.
                int mb = this.updateFwiEstimate(false);
                ctx.addLayer(fwiModel.getGridLayer(), -9999);
            }

            // active eikonal model
            if (modelMode == ModelMode.Eikonal3D) {
                int mb = this.updateEikonalEstimate(false);
                ctx.addLayer(eikonalModel.getModelGrid(), -9999);
            }

            // add new overlays
            ctx.addLayer(sourceOverlay, -9999);
            ctx.addLayer(receiverOverlay, -9999);

            // configure display
            ctx.getSettings().setBasemapType(BasemapType.Basemap);
            // The scales are fitted to the layers just added before the chart is redrawn.
            ctx.autoScale();
            ctx.updateScales();
            ctx.refresh();

            // add angle tool
            angleModel.dirty = false;
            ctx.addTool(angleModel);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * A chooser selection reloads the layered model. An angle drag converts radians to degrees,
     * for example PI / 4 becomes the text 45.0, and then redraws; refreshView reads that field
     * back through the estimate methods. Callbacks from any other source are ignored.
     */
    @Override
    public void accept(Object source, Object context) {
        try {
            if (source == layerChooser) {
                loadLayerModel();
                return;
            }
            if (source == angleModel) {
                double angle = 180.0 * angleModel.angle / Math.PI;
                angleField.setText(Double.toString(angle));
                refreshView();
                return;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Enter in any of the five registered fields redraws the preview. Cancel disposes without
     * setting accepted, and OK runs submit, which disposes only when a model is registered.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            if (ev.getSource() == angleField) {
                refreshView();
                return;
            }
            if (ev.getSource() == layerField) {
                refreshView();
                return;
            }
            if (ev.getSource() == maxStepField) {
                refreshView();
                return;
            }
            if (ev.getSource() == spacingField) {
                refreshView();
                return;
            }
            if (ev.getSource() == gridSizeField) {
                refreshView();
                return;
            }
            if (ev.getSource() == cancelButton) {
                dispose();
                return;
            }
            if (ev.getSource() == okButton) {
                submit();
                return;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

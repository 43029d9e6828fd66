/*
 * A modal Swing dialog edits a list of ParameterSpec entries and stores them in a small
 * comma-separated settings file. The file's path is shown read-only and remembered in Prefs. The
 * constructor builds up to 25 ControlGroup rows and then calls loadFromFile, which fills entries
 * and pushes them into the rows through writeEntriesToRows. Entry i always pairs with
 * rowWidgets.get(i). The three option lists that fillOptions reads stay null until showEditor
 * loads them. Edits come back through accept and actionPerformed, which update the entry at the
 * matching row index and rewrite the file at once. The apply button passes entries to SpoConverter
 * for export and then closes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The dialog registers itself as the action listener of its buttons and of each row's button and
 * text field. It is also passed to each row's three selection notifiers, and accept finds the
 * changed row by comparing its first argument with those combo boxes.
 */
public class EntryEditorDialog extends JDialog implements PairVisitor, ActionListener, ProgressListener2 {

    static {
        // every entry of the string table is XOR-decoded with a repeating five-value key
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        // The decoded array is as long as the encoded one, so every slot index used below must
        // stay under 28.
        String[] decoded = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for(int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key repeats every five characters: characters 0 and 5 both use 117, and
                // characters 1 and 6 both use 92.
                switch(pos % 5) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 76;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal table strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        // the slots the dialog needs filled: the content pane's BorderLayout place, the settings file's line formats
        // (a count line, then name,caption,decimals,type per entry), the two preference keys, the default settings
        // file name, and the three categories (the catalog's primary and secondary tables, the project's layers)
        decoded[2] = BorderLayout.CENTER;
        decoded[1] = "%d,%d";
        decoded[0] = "%s,%s,%d,%s";
        decoded[7] = "entrySettingsFile";
        decoded[3] = "entryExportFile";
        decoded[21] = "entries.csv";
        // Slot 25 repeats the primary category; showEditor refuses to open unless settings
        // contains it.
        decoded[16] = AppContext4.PRIMARY;
        decoded[10] = AppContext4.SECONDARY;
        decoded[17] = "project";
        decoded[25] = AppContext4.PRIMARY;
        strings = decoded;
    }

    /**
     * The add button appends only while entries is shorter than rowWidgets, so added entries never
     * outnumber the rows.
     */
    public ArrayList<ParameterSpec> entries;
    protected ArrayList<ControlGroup> rowWidgets;
    protected FileSelectorPanel pathInput;
    protected JTextField filePathField;
    protected JButton saveButton;
    protected JButton saveAsButton;
    private static final String strings[];
    protected JButton openButton;
    protected AppContext4 settings;
    protected JButton addButton;
    protected JButton closeButton;
    protected JButton applyButton;
    /**
     * showEditor fills these lists: the primary table's column names, the secondary table's column
     * names and the project's layer names. fillOptions picks one of them for a row's second combo.
     */
    protected ArrayList<String> firstColumnOptions;
    protected ArrayList<String> secondColumnOptions;
    protected ArrayList<String> defaultOptions;

    /**
     * The fields are created before the try block, so they are non-null even if building the
     * layout throws. The buttons placed in the panel later replace the add, close and apply
     * buttons made here.
     */
    public EntryEditorDialog() {
        entries = new ArrayList<>();
        rowWidgets = new ArrayList<>();
        filePathField = new JTextField("");
        addButton = new JButton(strings[15]);
        closeButton = new JButton(strings[6]);
        applyButton = new JButton(strings[14]);
        // While ParameterSpec.counter is zero, every loop guarded by it below runs in full;
        // otherwise each such loop stops after its first pass.
        int counter = ParameterSpec.counter;
        try {
            settings = AppContext4.getInstance();
            getContentPane().setLayout(new BorderLayout());
            BoxPanel mainPanel = new BoxPanel(Orientation.Vertical, 3, null);
            pathInput = new FileSelectorPanel(true, false, 0, strings[5], this );
            mainPanel.addComponent(pathInput, 0);
            BoxPanel pathRow = mainPanel.addBox(0, strings[13], 0);
            pathRow.addComponent(filePathField, 10);
            filePathField.setEditable(false);
            saveButton = pathRow.addButton(strings[9], this , 0);
            saveAsButton = pathRow.addButton(strings[18], this , 0);
            openButton = pathRow.addButton(strings[19], this , 0);
            // The default settings path joins the data folder and the default file name with no
            // separator added. A saved preference under the settings key takes priority over it.
            String defPath = (AppContext4.getInstance().getDataFolder() + "" + strings[21]);
            String savedPath = Prefs.get(strings[7], defPath);
            filePathField.setText(savedPath);
            // The export path preference defaults to empty until exportEntries stores a path.
            String savedInput = Prefs.get(strings[3], "");
            pathInput.setPath(savedInput);
            BoxPanel bottomRow = mainPanel.addBox(3, null, 0);
            // Reassigning the buttons to the ones actually shown is what lets actionPerformed
            // match event sources against them.
            addButton = bottomRow.addButton(strings[15], this , 0);
            bottomRow.addGap(10);
            closeButton = bottomRow.addButton(strings[6], this , 0);
            applyButton = bottomRow.addButton(strings[11], this , 0);
            GridPanel grid = mainPanel.addGrid(0, "", 0);
            // Each row's last combo offers the Int, Short and Float type descriptions. Both
            // ColumnType.typeFromDescription and the file format map these texts back to types.
            ArrayList<String> widthOptions = new ArrayList<>();
            widthOptions.add(ColumnType.Int.Description);
            widthOptions.add(ColumnType.Short.Description);
            widthOptions.add(ColumnType.Float.Description);
            // Each row's first combo offers the three categories. Its choice decides which list
            // fillOptions gives the second combo.
            ArrayList<String> precisionOptions = new ArrayList<>();
            precisionOptions.add(strings[16]);
            precisionOptions.add(strings[10]);
            precisionOptions.add(strings[17]);
            int row = 0;
            grid.placeWeighted(new JLabel(" "), row, 0, 0.0D, 0.0D);
            grid.placeWeighted(new JLabel(strings[8]), row, 1, 0.0D, 1.0D);
            grid.placeWeighted(new JLabel(strings[4]), row, 2, 0.0D, 3D);
            grid.placeWeighted(new JLabel(strings[12]), row, 3, 0.0D, 1.0D);
            grid.placeWeighted(new JLabel(strings[20]), row, 4, 0.0D, 1.0D);
            row++;
            // All 25 rows are built up front, and this count caps how many entries the dialog can
            // show. updateRowStates hides every row that has no entry.
            for(int i = 0; i < 25; i++) {
                ControlGroup group = new ControlGroup(this );
                rowWidgets.add(group);
                grid.placeWeighted(group.button, row, 0, 0.0D, 0.0D);
                grid.placeWeighted(group.labelWidget, row, 1, 0.0D, 1.0D);
                grid.placeWeighted(group.infoWidget, row, 2, 0.0D, 3D);
                grid.placeWeighted(group.textField, row, 3, 0.0D, 1.0D);
                grid.placeWeighted(group.actionWidget, row, 4, 0.0D, 1.0D);
                // A row's text field commits its decimals on Enter, and its button removes that
                // row's entry. Both are handled in actionPerformed.
                group.textField.addActionListener(this );
                group.button.addActionListener(this );
                group.labelWidget.getSelectionNotifier().addListener(this );
                group.infoWidget.getSelectionNotifier().addListener(this );
                group.actionWidget.getSelectionNotifier().addListener(this );
                group.labelWidget.setItems(precisionOptions);
                group.actionWidget.setItems(widthOptions);
                row++;
                if(counter != 0)
                    break;
            }

            mainPanel.addBox(3, null, 10);
            getContentPane().add(mainPanel, strings[2]);
            LayoutUtils.configure(mainPanel, -2, null, true);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // 1 is WindowConstants.HIDE_ON_CLOSE, so closing the window hides the dialog rather
            // than disposing of it.
            setDefaultCloseOperation(1);
            pack();
            // The width is the packed width plus 300 pixels, and the height is fixed at 600.
            setSize(300 + getWidth(), 600);
            setTitle(strings[22]);
            setLocationRelativeTo(null);
            // Loading comes last because writeEntriesToRows needs rowWidgets filled.
            loadFromFile();
            return;
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    public void showEditor() {
        try {
            settings = AppContext4.getInstance();
            // Without the primary category in settings, the dialog shows a message and stays
            // hidden.
            boolean found = settings.contains(strings[25]);
            if(!found) {
                JOptionPane.showMessageDialog(null, strings[26], "", 0);
                return;
            }
            secondColumnOptions = getSettingsStore().getColumnNames(strings[10]);
            firstColumnOptions = getSettingsStore().getColumnNames(strings[16]);
            defaultOptions = settings.getProject().getLayerNames();
            // Each row's second combo gets the list that matches its current category before
            // writeEntriesToRows selects stored values in it.
            refreshRowValues();
            writeEntriesToRows();
            setVisible(true);
            requestFocus();
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    @Override
    public void setProgress(double value) {
        try {
            System.out.println(strings[24] + value);
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    /**
     * Messages passed here are ignored.
     */
    public void logMessage(String message) {
    }

    /**
     * A row is visible only when an entry exists at its index: with 3 entries, rows 0 to 2 show
     * and rows 3 to 24 are hidden.
     */
    public void updateRowStates() {
        int counter = ParameterSpec.counter;
        int totalRows;
        try {
            totalRows = entries.size();
            for(int i = 0; i < rowWidgets.size(); i++)
                rowWidgets.get(i).setAllVisible(i < totalRows);

        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
        return;
    }

    /**
     * The loop ends when the iterator runs out, or after the first row when counter is nonzero.
     */
    protected void refreshRowValues() {
        int counter = ParameterSpec.counter;
        try {
            Iterator<ControlGroup> iter = rowWidgets.iterator();
            do {
                if(!iter.hasNext())
                    break;
                ControlGroup group = iter.next();
                fillOptions(group.labelWidget, group.infoWidget);
            } while(counter == 0);
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    /**
     * The category comparison ignores case. Primary selects firstColumnOptions, secondary selects
     * secondColumnOptions, and anything else, the project category included, selects
     * defaultOptions. A null selection throws and is logged, and the second combo keeps its items.
     */
    protected void fillOptions(SelectionComboBox firstCombo, SelectionComboBox secondCombo) {
        int counter = ParameterSpec.counter;
        try {
            String selected = firstCombo.getSelectedValue();
            try {
                if(selected.equalsIgnoreCase(strings[16])) {
                    secondCombo.setItems(firstColumnOptions);
                    // The early return keeps the final setItems from replacing the matched list,
                    // but it is taken only while counter is zero.
                    if(counter == 0)
                        return;
                }
            }
            catch(Exception exc) {
                throw exc;
            }
            try {
                if(selected.equalsIgnoreCase(strings[10])) {
                    secondCombo.setItems(secondColumnOptions);
                    if(counter == 0)
                        return;
                }
            }
            catch(Exception exc) {
                throw exc;
            }
            secondCombo.setItems(defaultOptions);
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    protected Console getSettingsStore() {
        try {
            // If fetching the console throws, the error is logged and null is returned, so callers
            // must handle null.
            return AppContext4.getInstance().getConsole();
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return null;
        }
    }

    /**
     * Rows are read only up to entries.size(), so hidden rows never reach the list.
     */
    protected void readRowsIntoEntries() {
        int counter = ParameterSpec.counter;
        try {
            for(int i = 0; i < entries.size(); i++) {
                ControlGroup group = rowWidgets.get(i);
                ParameterSpec entry = entries.get(i);
                entry.name = group.labelWidget.getSelectedValue();
                entry.caption = group.infoWidget.getSelectedValue();
                try {
                    entry.decimals = Integer.parseInt(group.textField.getText());
                }
                catch(Exception exc) {
                    // A decimals text that is not an integer, such as an empty field, is stored as
                    // -9999.
                    entry.decimals = -9999;
                }
                entry.dataType = ColumnType.typeFromDescription(group.actionWidget.getSelectedValue());
            }

        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    protected void writeEntriesToRows() {
        int counter = ParameterSpec.counter;
        try {
            for(int i = 0; i < entries.size(); i++) {
                ControlGroup group = rowWidgets.get(i);
                group.labelWidget.setSelectedValue(entries.get(i).name);
                // The second combo's list is refreshed from the category just selected before the
                // caption is chosen, so the caption lookup searches the right list.
                fillOptions(group.labelWidget, group.infoWidget);
                group.infoWidget.setSelectedValue(entries.get(i).caption);
                group.actionWidget.setSelectedValue(entries.get(i).dataType.Description);
                group.textField.setText(Integer.toString(entries.get(i).decimals));
                // the entry takes the table and column its row shows (the first of each where it names none listed)
                entries.get(i).name = group.labelWidget.getSelectedValue();
                entries.get(i).caption = group.infoWidget.getSelectedValue();
                if(counter != 0)
                    break;
            }

            // Rows are shown or hidden only after every entry has been written.
            updateRowStates();
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
        return;
    }

    protected void saveToFile() {
        int counter = ParameterSpec.counter;
        try {
            // FileWriter truncates the file, so every save rewrites the whole list.
            BufferedWriter writer = new BufferedWriter(new FileWriter(filePathField.getText()));
            // The header holds the entry count and the field count: two entries give the line
            // "2,4".
            writer.write(String.format(strings[1], new Object[] {
                Integer.valueOf(entries.size()), Integer.valueOf(4)
            }));
            writer.newLine();
            for(int i = 0; i < entries.size(); i++) {
                ParameterSpec entry = entries.get(i);
                writer.write(String.format(strings[0], new Object[] {
                    entry.name, entry.caption, Integer.valueOf(entry.decimals), entry.dataType.Description
                }));
                writer.newLine();
                if(counter != 0)
                    break;
            }

            writer.close();
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    protected void loadFromFile() {
        int counter = ParameterSpec.counter;
        try {
            // Clearing first means a failed or missing file leaves no stale entries behind.
            entries.clear();
            boolean exists = FileUtils.exists(filePathField.getText());
            // When there is no file, the rows are all hidden and a file with the header "0,4" is
            // written.
            if(!exists) {
                writeEntriesToRows();
                saveToFile();
                return;
            }
            BufferedReader reader = new BufferedReader(new FileReader(filePathField.getText()));
            // The header's first field gives how many entry lines follow. The second field is
            // parsed only so that a non-number fails the load.
            ArrayList tokens = CsvParser.split(reader.readLine(), ',');
            int entryCount = Integer.parseInt((String) tokens.get(0));
            Integer.parseInt((String) tokens.get(1));
            for(int i = 0; i < entryCount; i++) {
                // Each entry line splits into name, caption, decimals and type description, in the
                // order saveToFile writes them.
                tokens = CsvParser.split(reader.readLine(), ',');
                ParameterSpec entry = new ParameterSpec();
                entry.name = (String) tokens.get(0);
                entry.caption = (String) tokens.get(1);
                entry.decimals = Integer.parseInt((String) tokens.get(2));
                entry.dataType = ColumnType.typeFromDescription((String) tokens.get(3));
                entries.add(entry);
                if(counter != 0)
                    break;
            }

            reader.close();
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            writeEntriesToRows();
            return;
        }
        // After a clean read, the rows may replace names and captions with their combo selections,
        // and saving writes those corrected values back.
        try {
            writeEntriesToRows();
            saveToFile();
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    protected void exportEntries() {
        try {
            String exportPath = pathInput.getPath();
            // An invalid export path is reported and nothing is stored or exported.
            if(!FileUtils.isValidPath(exportPath)) {
                JOptionPane.showMessageDialog(null, strings[27], "", 0);
                return;
            }
            // The export path is remembered only after it passes validation.
            Prefs.put(strings[3], exportPath);
            Prefs.flush();
            SpoConverter spo = new SpoConverter(exportPath, entries);
            spo.run(settings.getProject(), this );
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    /**
     * The changed widget is matched by identity against each row's three combos, and the loop
     * stops at the first match. A category change refills the second combo and takes both of its
     * selections. The file is saved even when no row matched.
     */
    public void accept(Object specificWidget, Object newValue) {
        int counter = ParameterSpec.counter;
        try {
            for(int i = 0; i < rowWidgets.size(); i++) {
                ControlGroup group = rowWidgets.get(i);
                if(specificWidget == group.labelWidget) {
                    fillOptions(group.labelWidget, group.infoWidget);
                    entries.get(i).name = group.labelWidget.getSelectedValue();
                    entries.get(i).caption = group.infoWidget.getSelectedValue();
                    break;
                }
                if(specificWidget == group.infoWidget) {
                    entries.get(i).caption = group.infoWidget.getSelectedValue();
                    break;
                }
                if(specificWidget == group.actionWidget) {
                    entries.get(i).dataType = ColumnType.typeFromDescription(group.actionWidget.getSelectedValue());
                    break;
                }
                if(counter != 0)
                    break;
            }

            saveToFile();
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
            return;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int counter = ParameterSpec.counter;
        try {
            if(event.getSource() == saveButton) {
                saveToFile();
                return;
            }
            // Save As and Open do not return, so the later checks still run. They find no match
            // for these sources.
            if(event.getSource() == saveAsButton) {
                String newPath = FileChooser.chooseFile(strings[23]);
                // A null path, as on a cancelled chooser, leaves the current file unchanged.
                if(newPath == null)
                    return;
                filePathField.setText(newPath);
                saveToFile();
                Prefs.put(strings[7], newPath);
                Prefs.flush();
            }
            if(event.getSource() == openButton) {
                String openPath = FileChooser.chooseFile();
                if(openPath == null)
                    return;
                filePathField.setText(openPath);
                // The new file replaces the entries only in memory and rows. The preference is
                // updated after the load and keeps the new path even if parsing failed.
                loadFromFile();
                Prefs.put(strings[7], openPath);
                Prefs.flush();
            }
            for(int i = 0; i < rowWidgets.size(); i++) {
                ControlGroup group = rowWidgets.get(i);
                try {
                    if(event.getSource() == group.button) {
                        // Removing entry i shifts later entries up one index. Rewriting the rows
                        // afterwards makes row i show the next entry and hides the last visible
                        // row.
                        entries.remove(i);
                        saveToFile();
                        writeEntriesToRows();
                    }
                }
                catch(Exception exc) {
                    throw exc;
                }
                if(counter != 0)
                    break;
            }

            for(int i = 0; i < rowWidgets.size(); i++) {
                ControlGroup group = rowWidgets.get(i);
                if(event.getSource() == group.textField) {
                    // A non-numeric value throws here; the outer catch logs it and the file is not
                    // saved.
                    entries.get(i).decimals = Integer.parseInt(group.textField.getText());
                    saveToFile();
                    return;
                }
                if(counter != 0)
                    break;
            }

            // A new entry is added only while a free row exists, so at most 25 entries can be
            // created this way.
            if(event.getSource() == addButton && entries.size() < rowWidgets.size()) {
                entries.add(new ParameterSpec());
                writeEntriesToRows();
                saveToFile();
            } else
            if(event.getSource() == applyButton) {
                // The export runs to completion before the dialog is disposed.
                exportEntries();
                dispose();
            } else
            if(event.getSource() == closeButton) {
                dispose();
            }
        }
        catch(Exception exc) {
            ErrorLogger.log(exc);
        }
    }

}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Imports a text file (a header line of column names, then one row per line; comma- or tab-separated) into the
 * points or the lines table of the open project (AppContext4.getProject()), replacing the table's rows. Columns whose
 * values are all numbers become number columns. The project saves the table and re-reads its layers' entries.
 */
public class AsciiImportWidget extends BoxPanel implements ActionListener, PairVisitor {

    // the file to import: a field that must name an existing file, with a browse button; Import is enabled while it does
    protected ValidatedInputField file;
    protected JTextField fileField;
    protected final JRadioButton pointsButton = new JRadioButton("Points", true);
    protected final JRadioButton linesButton = new JRadioButton("Lines");
    protected final JLabel statusLabel = new JLabel(" ");
    protected JButton importButton;

    public AsciiImportWidget() {
        super(Orientation.Vertical, 3, null);
        try {
            file = new ValidatedInputField(addGrid(0, 0), 0, "File", this);
            fileField = file.textField;
            BoxPanel tableRow = addBox(Orientation.Horizontal, 3, null, 0);
            ButtonGroup group = new ButtonGroup();
            group.add(pointsButton);
            group.add(linesButton);
            tableRow.addComponent(pointsButton, 0);
            tableRow.addComponent(linesButton, 0);
            importButton = addButton("Import", this, 0);
            addComponent(statusLabel, 0);
            addGap(10);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() == importButton) {
                ConfigLoader project = AppContext4.getInstance().getProject();
                Table table = pointsButton.isSelected() ? project.getPrimaryTable() : project.getSecondaryTable();
                int rows = importFile(fileField.getText().trim(), project, table);
                statusLabel.setText(Integer.toString(rows));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // String.valueOf shows "null" for an exception without a message, instead of throwing.
            statusLabel.setText(String.valueOf(e.getMessage()));
        }
    }

    // the file field changed
    @Override
    public void accept(Object source, Object value) {
        importButton.setEnabled(file.isValid());
    }

    /** reads the file into the project's table (its rows replaced) and returns the number of rows read */
    public static int importFile(String path, ConfigLoader project, Table table) throws Exception {
        ArrayList<ArrayList<String>> lines = new ArrayList<ArrayList<String>>();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line;
            char separator = 0;
            while ((line = reader.readLine()) != null) {
                // Blank lines are dropped, so they neither set the separator nor count as rows.
                if (line.trim().length() > 0) {
                    if (separator == 0) {
                        // The first non-blank line (the header) sets the separator for the whole
                        // file: tab if it holds one, else comma.
                        separator = line.indexOf('\t') >= 0 ? '\t' : ',';
                    }
                    lines.add(CsvParser.split(line, separator));
                }
            }
        } finally {
            reader.close();
        }
        // A file with no non-blank line has no header; the exception's message ends up in the
        // status label.
        if (lines.isEmpty()) {
            throw new Exception("no header line: " + path);
        }
        ArrayList<String> header = lines.get(0);
        int[] columns = new int[header.size()];
        for (int c = 0; c < header.size(); c++) {
            // A column's type is decided from all data rows before any row is written. A column
            // whose fields are all blank becomes a number column.
            columns[c] = table.addColumn(header.get(c), isNumeric(lines, c) ? ColumnType.Double : ColumnType.Text);
        }
        // Existing rows are cleared only after the header's columns exist. Columns the file lacks
        // are kept, but with no rows.
        table.clearRows();
        for (int i = 1; i < lines.size(); i++) {
            int row = table.addRow();
            ArrayList<String> fields = lines.get(i);
            // A short line leaves its last columns unset. Fields beyond the header are dropped.
            for (int c = 0; c < columns.length && c < fields.size(); c++) {
                table.setText(row, columns[c], fields.get(c));
            }
        }
        // The layers are reopened so they re-read their entries from the changed table.
        for (int i = 0; i < project.getLayerCount(); i++) {
            project.getLayer(i).open("");
        }
        // This saves the table (once the project has a folder) and tells listeners, naming the
        // first header column.
        project.refresh(table, header.get(0));
        // The count excludes the header, e.g. 11 non-blank lines give 10 rows.
        return lines.size() - 1;
    }

    // whether every row's field of column c is a number (or blank)
    protected static boolean isNumeric(ArrayList<ArrayList<String>> lines, int c) {
        for (int i = 1; i < lines.size(); i++) {
            ArrayList<String> fields = lines.get(i);
            // Only a zero-length field counts as blank. A field of spaces alone fails parseDouble
            // and makes the column text.
            if (c >= fields.size() || fields.get(c).length() < 1) continue;
            try {
                // parseDouble also accepts "NaN" and "Infinity" and trims surrounding spaces, so
                // such fields count as numbers.
                Double.parseDouble(fields.get(c));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}

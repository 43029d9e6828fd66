/*
 * Exports the application's data table to a comma-separated file in an export folder beneath the
 * working directory. execute creates that folder and then calls writeTable. writeTable writes a
 * header line of column names and then one line per row, placing the separator string between
 * values and reporting progress along the way. Each method logs any exception it catches, stores
 * its message in errorMessage, sets failed and returns false.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableExportTask extends Task
{
    /**
     * After decoding, entries 0, 2 and 4 are overwritten with the folder name, the file name with
     * its leading separator, and the column separator; the other entries keep their decoded
     * values.
     */
    private static final String[] strings;

    static {
        final String[] encoded = { "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        // the export folder (in the working folder), the file (after the folder) and the column separator must not be blank
        strings[0] = "export"; strings[2] = java.io.File.separator + AppContext4.TRACES + ".csv"; strings[4] = ",";
    }

    // Reverses the XOR obfuscation applied to the string table.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so characters 0 and 5 share the same key.
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public TableExportTask() {
        super();
        // The task cannot be cancelled, takes its title from the string table and uses a buffer
        // size of 512.
        this.enabled = true;
        this.title = TableExportTask.strings[5];
        this.cancellable = false;
        this.bufferSize = 512;
        if (DataImporter.instanceCount != 0) {
            AppContext4.controlFlag = !AppContext4.controlFlag;
        }
    }
    
    @Override
    protected void prepare() {
    }
    
    protected boolean writeTable(final ProgressListener progressListener) {
        final int guard = DataImporter.instanceCount;
        try {
            progressListener.setStatusText(TableExportTask.strings[3]);
            final AppContext4 appContext4 = AppContext4.getInstance();
            final DataTable table = appContext4.getDataTable();
            // The file path is the export folder combined with the working directory, plus
            // strings[2], which already begins with a separator and ends in .csv.
            final String path = FileUtils.combine(appContext4.getWorkingDirectory(), TableExportTask.strings[0]) + "" + TableExportTask.strings[2];
            final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(path));
            int col = 0;
            while (col < table.getColumnCount()) {
                // The separator goes before every column except the first, so no line begins or
                // ends with one.
                if (col >= 1) {
                    bufferedWriter.write(TableExportTask.strings[4]);
                }
                bufferedWriter.write(table.getColumnName(col));
                ++col;
                if (guard != 0) {
                    break;
                }
            }
            bufferedWriter.newLine();
            int row = 0;
            while (row < table.getRowCount()) {
                int column = 0;
                while (column < table.getColumnCount()) {
                    if (column >= 1) {
                        bufferedWriter.write(TableExportTask.strings[4]);
                    }
                    bufferedWriter.write(table.getCell(row, column));
                    ++column;
                    if (guard != 0) {
                        break;
                    }
                }
                bufferedWriter.newLine();
                if (row % 1000 == 0) {
                    // Progress is reported only on rows 0, 1000, 2000 and so on, and the divisor
                    // adds one, so row 1000 of a 3999-row table reports 100·1000/4000 = 25.
                    progressListener.setProgress(100.0 * row / (table.getRowCount() + 1L));
                }
                ++row;
                if (guard != 0) {
                    break;
                }
            }
            // Closing flushes the buffered lines, so the file may be incomplete until this call
            // returns.
            bufferedWriter.close();
            return true;
        }
        catch (Exception obj3) {
            ErrorLogger.log(obj3);
            this.errorMessage = obj3.getMessage();
            this.failed = true;
            return false;
        }
    }
    
    @Override
    public boolean execute(final ProgressListener progressListener) {
        try {
            final AppContext4 appContext4 = AppContext4.getInstance();
            appContext4.getDataTable();
            FileUtils.createFolder(appContext4.getWorkingDirectory() + "" + TableExportTask.strings[0]);
            final String s = FileUtils.combine(appContext4.getWorkingDirectory(), TableExportTask.strings[0]) + "" + TableExportTask.strings[1];
            // writeTable catches its own exceptions and records them in failed and errorMessage,
            // so this catch handles only errors from the steps above.
            this.writeTable(progressListener);
            return true;
        }
        catch (Exception obj) {
            ErrorLogger.log(obj);
            this.errorMessage = obj.getMessage();
            this.failed = true;
            return false;
        }
    }
}

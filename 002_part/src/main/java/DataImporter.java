import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  Imports the values of one column through an external importer, chunk by chunk,
 *  and writes them into the same column of the current table.
 */
public class DataImporter extends Task {
    public static int instanceCount;

    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
            STRINGS[index] = decode(encoded[index]);
        // the preference key of the setting "column=expression", the engine's database, the chunk table's name and the
        // SQL must not be blank: the setting is run as an UPDATE of the chunk, then the column is read back
        STRINGS[5] = "import"; STRINGS[4] = "import"; STRINGS[8] = "slice";
        STRINGS[6] = "UPDATE slice SET "; STRINGS[7] = "SELECT "; STRINGS[2] = " FROM slice ORDER BY _ROWID_";
    }

    /**
     *  Reverses the XOR encoding of the string table.
     */
    private static String decode (String encoded) {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }

    public DataImporter () {
        super();
        enabled = true;
        title = STRINGS[0];
        cancellable = false;
        bufferSize = 512;
        if (AppContext4.toggled)
            instanceCount++;
    }

    @Override
    protected void prepare () {
    }

    /**
     *  Reads the import setting and copies the imported column into the current table.
     */
    @Override
    public boolean execute (ProgressListener plis) {
        try {

            /// the setting is split at '=', at least 2 parts are required
            String filterBy = Prefs.get(STRINGS[5], "");
            ArrayList settings = CsvParser.split(filterBy, '=');
            if (settings.size() < 2)
                return false;
            /// this is the column that is imported
            String useColumns = CsvParser.clean((String)settings.get(0));
            System.out.println(STRINGS[9] + useColumns);
            AppContext4 context = AppContext4.getInstance();
            DataTable data = context.getDataTable();

            if (!data.hasColumn(useColumns)) {
                System.out.println(STRINGS[1] + useColumns);
                return false;
            }

            plis.setStatusText(STRINGS[3]);
            

            /// this table receives the rows of the current chunk
            Table slice = new ArrayDataTable();
            slice.setName(STRINGS[8]);
            /// the following loop processes the data from the original table in
            /// chunks
            long sliceStart = 0;
            int sliceLen = 5000;
            
            // the setting's column names quoted as the catalog's (a name SQL reserves, such as value, reads as the column)
            for (int c = 0; c < data.getColumnCount(); c++)
                filterBy = filterBy.replaceAll("(?<![\\w\"'])" + Pattern.quote(data.getColumnName(c)) + "(?![\\w\"'(])",
                        Matcher.quoteReplacement(Console.quote(data.getColumnName(c))));
            String source = STRINGS[6] + filterBy;
            String query = STRINGS[7] + Console.quote(useColumns) + STRINGS[2];
            while (sliceStart < data.getRowCount()) {

                if (cancelled)
                   
                    break;

                plis.setProgress(100.0 * sliceStart / data.getRowCount());
                slice.clearData();

                data.copyTo(slice, sliceStart, sliceLen);

                DataImporter2 importer = ImporterFactory.create(true, STRINGS[4]);
                importer.setInput(slice);
                importer.addInput(slice, 0);
                importer.setSource(source);

                Table photometry = importer.run(STRINGS[8], query, sliceLen + 1000);

                /// this is the column that receives the imported values
                int clusterFlagOut = data.getColumnIndex(useColumns);

                ColumnType ct = data.columnType(clusterFlagOut);

                int clusterFlagPhot = photometry.indexOfColumn(useColumns);

                int len = photometry.getRowCount();
                for (int i = 0; i < len; i++) {
                    if ((ct == ColumnType.Float)|| (ct == ColumnType.Double)) {
                        data.setValue(i + sliceStart, clusterFlagOut, photometry.getDouble(i, clusterFlagPhot));
                        if (instanceCount == 0)
                            continue;
                    }
                    data.setInt(i + sliceStart, clusterFlagOut, photometry.getInt(i, clusterFlagPhot));
                    if (instanceCount != 0)
                        break;
                }

                /// close file cache
                importer.release(STRINGS[8]);
                importer.close();
                importer = null;

                System.gc();
                System.gc();
                System.gc();
                sliceStart += sliceLen;
                if (instanceCount != 0)
                    return true;
            }
            return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            errorMessage = ex.getMessage();
            failed = true;
            return false;
        }

    }
    
}

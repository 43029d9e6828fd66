import java.util.ArrayList;

/**
 * Exports the program's catalog tables (Console) as CSV files, one <table>.csv each, into a named folder of the
 * export catalog (the folder "exports" of the working folder). A limited export writes only the trace table.
 */
public class ExportService {

    protected final ExportCatalog catalog;

    public ExportService(String root) {
        catalog = new ExportCatalog(root);
    }

    public ExportCatalog getCatalog() {
        return catalog;
    }

    // writes the tables into the export folder of that name (created when new), replacing files of the same names
    public void exportTo(String folder, boolean limited) throws Exception {
        String path = catalog.getFolder(folder);
        FileUtils.createFolder(path);
        AppContext4 context = AppContext4.getInstance();
        ArrayList<String> tables = context.getConsole().getTableNames();
        if (limited) tables.retainAll(java.util.Collections.singleton(AppContext4.TRACES));
        for (String table : tables) {
            String file = FileUtils.combine(path, table + ".csv").replace("'", "''");
            context.getConsole().execute("CALL CSVWRITE('" + file + "', 'SELECT * FROM " + Console.quote(table).replace("'", "''") + "')");
        }
    }
}

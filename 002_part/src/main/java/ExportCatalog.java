import java.util.ArrayList;

/** The export folders: the folders under the export root (ExportService), each holding one export. */
public class ExportCatalog {

    protected final String root;

    public ExportCatalog(String root) {
        this.root = root;
    }

    // the names of the export folders, sorted
    public ArrayList<String> getFolderNames() {
        return FileUtils.listFiles(root, true, false);
    }

    // the path of the export folder of that name
    public String getFolder(String name) {
        return FileUtils.combine(root, name);
    }
}

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Asks the user for a file (or a folder, such as a JavaSeis dataset) with a file dialog; the dialog opens in the folder of the last choice. */
public class FileChooser {

    protected static File lastFolder = null;

    /** Any file: its path, or null if the user cancels. */
    public static String chooseFile() {
        return chooseFile(null);
    }

    /** A file with the extension (e.g. "csv" or ".csv"; null or "": any file): its path, or null if the user cancels. */
    public static String chooseFile(String extension) {
        try {
            JFileChooser chooser = new JFileChooser(lastFolder);
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            if (extension != null && !extension.isEmpty()) {
                String bare = extension.startsWith(".") ? extension.substring(1) : extension;
                chooser.setFileFilter(new FileNameExtensionFilter(bare, bare));
            }
            if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            File file = chooser.getSelectedFile();
            if (file == null) {
                return null;
            }
            lastFolder = file.getParentFile();
            return file.getAbsolutePath();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}

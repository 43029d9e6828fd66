/** Names in a folder: createName gives the path of the name inside the folder and creates that folder. */
public class FileNameUtil {

    public static String createName(String folder, String name) throws Exception {
        String path = FileUtils.combine(folder, name);
        FileUtils.createFolder(path);
        return path;
    }
}

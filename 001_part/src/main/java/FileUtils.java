import java.io.File;

/**
 * Plain file helpers.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    // deletes the file; throws when it is there and cannot be deleted
    public static void delete(String path) throws Exception {
        File file = new File(path);
        if (file.exists() && !file.delete()) throw new Exception("cannot delete " + path);
    }
}

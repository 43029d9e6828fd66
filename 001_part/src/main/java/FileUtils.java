import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plain file helpers.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    // deletes the file, or the folder with all it holds; throws when something is there and cannot be deleted
    public static void delete(String path) throws Exception {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child.getPath());
        }
        if (file.exists() && !file.delete()) throw new Exception("cannot delete " + path);
    }

    // the path of `name` inside the folder `folder`
    public static String combine(String folder, String name) {
        return Paths.get(folder, name).toString();
    }

    public static boolean isFile(String path) {
        return new File(path).isFile();
    }

    public static boolean folderExists(String path) {
        return new File(path).isDirectory();
    }

    // creates the folder and any missing parent folders
    public static void createFolder(String path) throws Exception {
        File folder = new File(path);
        if (!folder.isDirectory() && !folder.mkdirs()) throw new Exception("cannot create " + path);
    }

    // copies the file, replacing the target
    public static void copy(String from, String to) throws Exception {
        Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
    }

    // the last part of the path
    public static String getName(String path) {
        return new File(path).getName();
    }

    // true when the text can be a file name: not empty, no folder separators or characters file systems refuse
    public static boolean isValidName(String name) {
        if (name == null || name.trim().isEmpty() || name.equals(".") || name.equals("..")) return false;
        for (char c : name.toCharArray()) {
            if (c < 32 || "/\\:*?\"<>|".indexOf(c) >= 0) return false;
        }
        return true;
    }

    // true when the text is a path the file system accepts
    public static boolean isValidPath(String path) {
        if (path == null || path.trim().isEmpty()) return false;
        try {
            Paths.get(path);
            return true;
        } catch (InvalidPathException e) {
            return false;
        }
    }

    // the folders (folders true) or the files in the folder, sorted by name, as full paths or as names
    public static ArrayList<String> listFiles(String folder, boolean folders, boolean fullPaths) {
        ArrayList<String> result = new ArrayList<String>();
        File[] entries = new File(folder).listFiles();
        if (entries == null) return result;
        Arrays.sort(entries);
        for (File entry : entries) {
            if (entry.isDirectory() != folders) continue;
            result.add(fullPaths ? entry.getPath() : entry.getName());
        }
        return result;
    }

    // reads a float array written by writeFloatArray: its length, then the values
    public static float[] readFloatArray(DataInput input) throws Exception {
        int count = input.readInt();
        byte[] bytes = new byte[4 * count];
        input.readFully(bytes);
        float[] values = new float[count];
        ByteBuffer.wrap(bytes).asFloatBuffer().get(values);
        return values;
    }

    // writes the first `count` values with their count in front
    public static void writeFloatArray(DataOutput output, float[] values, int count) throws Exception {
        ByteBuffer bytes = ByteBuffer.allocate(4 * count);
        bytes.asFloatBuffer().put(values, 0, count);
        output.writeInt(count);
        output.write(bytes.array());
    }
}

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The project's repository of point layers (IdwPointLayer), kept as files "name.xml" in the maps folder of the
 * project's data folder; its observers are told when a layer is added.
 */
public class ColorMapRegistry {

    protected final ArrayList<VersionObserver> observers = new ArrayList<VersionObserver>();

    protected String folder() {
        return AppContext4.getInstance().getDataFolder() + "maps" + File.separator;
    }

    protected String file(String name) {
        return folder() + name + ".xml";
    }

    public void addObserver(VersionObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    // the names of the layers, sorted
    public ArrayList<String> list() {
        ArrayList<String> names = new ArrayList<String>();
        try {
            File[] files = new File(folder()).listFiles();
            if (files != null) {
                for (File file : files) {
                    String name = file.getName();
                    if (file.isFile() && name.endsWith(".xml")) names.add(name.substring(0, name.length() - 4));
                }
            }
            Collections.sort(names);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return names;
    }

    // adds an empty layer of this name (unless there is one) and returns the name
    public String create(String name) {
        try {
            if (!new File(file(name)).exists()) {
                new File(folder()).mkdirs();
                new IdwPointLayer().saveToFile(file(name));
                for (VersionObserver observer : new ArrayList<VersionObserver>(observers)) {
                    observer.onNameValue(name, VersionEvent.VersionAdded);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return name;
    }

    // the layer of this name, read from its file
    public IdwPointLayer getLayer(String name) {
        IdwPointLayer layer = new IdwPointLayer();
        layer.loadFromFile(file(name));
        return layer;
    }
}

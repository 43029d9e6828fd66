import java.io.File;

/** Prepares a project layer (FolderNode) for reading: run() creates the layer's folder inside the project's folder once the project is saved. */
public class Runner implements Runnable {

    protected final FolderNode layer;

    public Runner(FolderNode layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        try {
            // an unsaved project has no folder, so its layers have none either
            if (layer.owner.getPath().length() < 1) {
                return;
            }
            File folder = new File(layer.getPath());
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

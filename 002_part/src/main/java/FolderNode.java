import java.io.File;
import java.util.LinkedHashMap;

/** One layer of a project (ConfigLoader): a named folder of the project with a kind and one entry per EntryInfo. */
public class FolderNode {

    protected ModelKind kind;
    protected ConfigLoader owner;
    protected String name;
    protected LinkedHashMap<EntryInfo, ModelRecord> entries = new LinkedHashMap<EntryInfo, ModelRecord>();

    // a new layer of the project, named after its kind and its place among the project's layers
    public FolderNode(ModelKind kind, ConfigLoader owner) {
        this.kind = kind;
        this.owner = owner;
        this.name = kind.toString() + Integer.toString(owner.getLayerCount() + 1);
    }

    public String getName() {
        return this.name;
    }

    // the layer's folder inside the project's folder
    public String getPath() {
        return new File(this.owner.getPath(), this.name).getPath();
    }

    // the kinds of entry the layer holds
    public EntryInfo[] getKeys() {
        return EntryInfo.values();
    }

    // the layer's record of that kind, read from the project's tables when first asked for
    public ModelRecord getEntry(EntryInfo key) {
        if (!this.entries.containsKey(key)) {
            this.open(key.toString());
        }
        return this.entries.get(key);
    }

    // (re)reads the layer's entries from the project's tables: the entry of the kind named by view, or all of them
    // when view names no kind
    public void open(String view) {
        try {
            int index = this.owner.layers.indexOf(this);
            for (EntryInfo key : this.getKeys()) {
                if (key.toString().equals(view) || !this.namesKey(view)) {
                    this.entries.put(key, new ModelRecord(key, this.owner, this, index));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // whether the text is the name of one of the layer's kinds of entry
    protected boolean namesKey(String view) {
        for (EntryInfo key : this.getKeys()) {
            if (key.toString().equals(view)) {
                return true;
            }
        }
        return false;
    }

    // a layer needs a name and a kind
    public boolean isValid() {
        return this.name != null && this.name.trim().length() > 0 && this.kind != null;
    }

    @Override
    public String toString() {
        return this.name;
    }
}

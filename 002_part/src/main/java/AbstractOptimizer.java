import java.util.ArrayList;

import javax.swing.JComponent;

/** Base of the processing modules: a module takes a DataSet as its input, processes it and offers its results as numbered output DataSets; modules are chained by ActionCatalog and listed by ActionRegistry. */
public abstract class AbstractOptimizer {

    /** Title of the module, shown in the module menus. */
    public String title = "";
    /** Category (sub-menu) the module is listed under. */
    public String category = "";
    /** Short description of the module. */
    public String description = "";
    /** Help text shown as the module's tool tip. */
    public String toolTip = "";
    /** Key the module stores its settings under. */
    public String settingKey = "";

    /** False hides the module from the module menus unless hidden modules are asked for. */
    public boolean enabled = true;
    /** True when the module has a settings panel. */
    public boolean configurable = false;
    /** True when the module makes its data itself (prepare/readNext) instead of processing an input. */
    public boolean isSource = false;
    /** True when the module offers output data sets. */
    public boolean providesOutput = true;
    /** True when a run of the module reports its progress. */
    public boolean showsProgress = false;
    /** False leaves the module out of interactive processing sequences. */
    public boolean interactive = true;
    /** True once the module is set up. */
    public boolean ready = false;
    public boolean changed = false;
    public boolean loaded = false;
    public boolean active = false;
    public boolean showInMenu = true;

    /** False after the last run failed; errorMessage then tells why. */
    public boolean valid = true;
    public String errorMessage = null;
    /** Progress report of a source module. */
    public String progressText = "";

    protected ArrayList<PairVisitor> listeners = new ArrayList<PairVisitor>();

    public AbstractOptimizer() {
    }

    /** Name of the module as shown in the menus. */
    public String getName() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** True when createPanel() gives a settings panel. */
    public boolean hasSettingsPanel() {
        return configurable;
    }

    /** The settings panel of the module. */
    public abstract JComponent createPanel() throws Exception;

    /** Stores the values of the settings panel without telling the listeners. */
    public abstract void refresh();

    /** Processes the input data set; failures set valid to false and errorMessage. */
    protected abstract void setInput(DataSet data) throws Exception;

    public abstract int getOutputCount();

    public abstract boolean hasOutput(int index) throws Exception;

    public abstract DataSet getOutput(int index) throws Exception;

    /** Processes data with the current settings; returns false when the module failed. */
    public boolean run(DataSet data) {
        try {
            valid = true;
            errorMessage = null;
            setInput(data);
            return valid;
        } catch (Exception e) {
            ErrorLogger.log(e);
            valid = false;
            errorMessage = e.getMessage();
            return false;
        }
    }

    /** Starts a source module; false when there is nothing to read. A module that is not a source has nothing to read. */
    public boolean prepare() {
        return false;
    }

    /** Reads the next part of a source module's data into getBuffer(); false at the end. */
    public boolean readNext() {
        return false;
    }

    /** Progress of a source module in percent. */
    public double getProgress() {
        return 0.0;
    }

    /** The data last read by a source module. */
    public DataSet getBuffer() {
        return null;
    }

    /** Quality of the model a fitting module found; modules that fit no model have none. */
    public double getScore() {
        return 0.0;
    }

    /** The model a fitting module found; modules that fit no model have none. */
    public DataSet getModel() {
        return null;
    }

    public void addListener(PairVisitor listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /** Tells the listeners that the settings of the module changed. */
    protected void fireEvent(Object source, String what) {
        for (PairVisitor listener : new ArrayList<PairVisitor>(listeners))
            listener.accept(source, what);
    }
}

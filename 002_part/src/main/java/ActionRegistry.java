/*
 * Holds one instance of each processing module in a fixed order, inside a single registry that is
 * created lazily. Menus query the registry rather than the modules themselves. getInstance builds
 * the registry on its first call. getCategories lists each distinct category once, skipping
 * disabled modules and, for the interactive scope, non-interactive ones. getByCategory returns
 * every module of one category in the order the modules were registered.
 */
import java.util.ArrayList;

/** The processing modules of the program, by category: the lists the module menus (ActionPopupButton) show. */
public class ActionRegistry {

    protected static ActionRegistry instance = null;

    protected ArrayList<AbstractOptimizer> modules = new ArrayList<AbstractOptimizer>();

    /**
     * The order of these adds sets the order of the categories and modules in the lists returned
     * below.
     */
    protected ActionRegistry() {
        modules.add(new AbstractResultView());
        modules.add(new FftSmoothingModule());
        modules.add(new FileBatchSource());
        modules.add(new ParameterPanel());
        modules.add(new ParameterPanel2());
        modules.add(new PeakSettingsPanel());
        modules.add(new RotationControl());
        modules.add(new SequenceTask());
        modules.add(new SignalClampTool());
        modules.add(new SourceLocator());
        modules.add(new SpectralModelProcessor());
        modules.add(new SpectrumAlignmentPlugin());
        modules.add(new SpectrumPanel());
        modules.add(new SpectrumPlugin());
        modules.add(new SweepSimulator());
        modules.add(new ThresholdModule());
        modules.add(new ThresholdPanel());
    }

    /**
     * Synchronized, so concurrent first calls build the registry only once.
     */
    public static synchronized ActionRegistry getInstance() {
        if (instance == null)
            instance = new ActionRegistry();
        return instance;
    }

    /** The categories that hold modules for the scope; hidden (not enabled) modules count only when includeHidden. */
    public ArrayList<String> getCategories(boolean includeHidden, Mode scope) {
        ArrayList<String> categories = new ArrayList<String>();
        for (AbstractOptimizer module : modules) {
            if (!includeHidden && !module.isEnabled())
                continue;
            // Only the Interactive scope filters here; any other Mode value keeps non-interactive
            // modules.
            if (scope == Mode.Interactive && !module.interactive)
                continue;
            if (!categories.contains(module.category))
                categories.add(module.category);
        }
        return categories;
    }

    /** The modules listed under a category. */
    public ArrayList<AbstractOptimizer> getByCategory(String category) {
        ArrayList<AbstractOptimizer> found = new ArrayList<AbstractOptimizer>();
        for (AbstractOptimizer module : modules) {
            // No filter applies here, so hidden and non-interactive modules of the category are
            // returned too.
            if (module.category.equals(category))
                found.add(module);
        }
        return found;
    }
}

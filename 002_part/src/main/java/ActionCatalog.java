import java.util.ArrayList;

/** A processing sequence: the chain of processing modules that data is run through, each module's first output being the next one's input. */
public class ActionCatalog implements PairVisitor {

    protected Mode scope;
    protected ArrayList<AbstractOptimizer> modules = new ArrayList<AbstractOptimizer>();
    protected ArrayList<PairVisitor> listeners = new ArrayList<PairVisitor>();

    public ActionCatalog(Mode scope) {
        this.scope = scope;
    }

    /** The scope the sequence is used in; the module menus offer the modules of this scope. */
    public Mode getScope() {
        return scope;
    }

    /** Appends a module to the sequence. */
    public void b(AbstractOptimizer module) {
        modules.add(module);
        module.addListener(this);
        fireChanged(module);
    }

    public void addListener(PairVisitor listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /** Stores the settings panels' values of all modules, before the sequence is run away from its panels. */
    public void prepare() {
        for (AbstractOptimizer module : modules)
            module.refresh();
    }

    /** Runs data through the modules of the sequence and returns the result. */
    public DataSet convert(DataSet data) throws Exception {
        DataSet current = data;
        for (AbstractOptimizer module : modules) {
            if (!module.run(current))
                throw new Exception(module.errorMessage);
            if (module.getOutputCount() > 0 && module.hasOutput(0))
                current = module.getOutput(0);
        }
        return current;
    }

    /** A module of the sequence changed its settings. */
    @Override
    public void accept(Object source, Object what) {
        fireChanged(source);
    }

    protected void fireChanged(Object source) {
        for (PairVisitor listener : new ArrayList<PairVisitor>(listeners))
            listener.accept(source, this);
    }
}

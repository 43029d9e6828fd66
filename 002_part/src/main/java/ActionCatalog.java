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
    public void add(AbstractOptimizer module) {
        modules.add(module);
        // The sequence listens to each module, so a module's settings change reaches the
        // sequence's own listeners through accept.
        module.addListener(this);
        fireChanged(module);
    }

    public void addListener(PairVisitor listener) {
        // A listener added twice is still told only once per change.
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
            // A failing module ends the run with its error message, and the modules after it never
            // run.
            if (!module.run(current))
                throw new Exception(module.errorMessage);
            // A module with no first output passes the data it got on to the next module
            // unchanged.
            if (module.getOutputCount() > 0 && module.hasOutput(0))
                current = module.getOutput(0);
        }
        return current;
    }

    /** The sequence's first source module (one that makes its data itself), or null. */
    public AbstractOptimizer getSource() {
        for (AbstractOptimizer module : modules) {
            if (module.isSource)
                return module;
        }
        return null;
    }

    /**
     * A task that runs the sequence from its source module: the modules' settings are stored, the source is started
     * (prepare) and each part it reads (readNext, getBuffer) is run through the sequence and handed to the consumer
     * as accept(result, source), with the source's progress, until the source ends or the task is stopped. The task
     * fails when the sequence has no source or the source has nothing to read.
     */
    public Task sourceTask(final PairVisitor consumer) {
        return new Task() {
            {
                enabled = true;
            }

            @Override
            public boolean execute(ProgressListener progress) throws Exception {
                AbstractOptimizer source = getSource();
                if (source == null)
                    return false;
                ActionCatalog.this.prepare();
                if (!source.prepare())
                    return false;
                // Cancelling is seen only between parts; a part being converted is finished and
                // handed over first.
                while (!cancelled && source.readNext()) {
                    consumer.accept(convert(source.getBuffer()), source);
                    progress.setProgress(source.getProgress());
                    progress.setMessage(source.progressText);
                }
                return true;
            }
        };
    }

    /** A module of the sequence changed its settings. */
    @Override
    public void accept(Object source, Object what) {
        fireChanged(source);
    }

    protected void fireChanged(Object source) {
        // The listeners are walked over a copy, so one that adds a listener while being told does
        // not break the loop.
        for (PairVisitor listener : new ArrayList<PairVisitor>(listeners))
            listener.accept(source, this);
    }
}

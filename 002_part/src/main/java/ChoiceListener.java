/** One page (step) of a wizard-like form: the host resets it, refreshes it, checks it, applies it and listens to it. */
public interface ChoiceListener {

    /** Clears the page's transient state (most pages keep none). */
    void reset();

    /** The list that tells listeners about changes of the page's input; may be null. */
    ListenerList getController();

    /** Checks the page's input, shows the outcome on the page and says whether it is complete. */
    boolean isInputValid();

    /** Writes the page's input to the model the page edits. */
    void applySelection();

    /** Brings the page up to date with its model. */
    void refresh();
}

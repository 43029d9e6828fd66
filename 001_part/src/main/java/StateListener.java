/**
 * Callback for a ValidatedTextField whose state or flag value has changed.
 */
public interface StateListener {
    void onStateChanged(ValidatedTextField field, boolean newState);

    void onFlagChanged(ValidatedTextField field, boolean newFlag);
}

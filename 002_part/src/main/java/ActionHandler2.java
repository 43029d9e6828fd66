/** Callback that opens a processing module chosen from a module menu (ActionPopupButton). */
public interface ActionHandler2 {
    void launch(AbstractOptimizer module);
}

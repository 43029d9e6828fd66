/**
 * What the program's menus ask of the application: open a widget window by its class name, and the primary and
 * secondary actions. The application context (AppContext4) is the handler.
 */
public interface ActionHandler {

    // opens a window of the named class with this title and description; modal for a dialog that should be
    void openWidget(String className, String title, String description, boolean modal);

    void performPrimaryAction();

    void performSecondaryAction();
}

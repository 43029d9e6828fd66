/** The edit history slot of a Workspace (Workspace.history); nothing is recorded in it by the program. */
public class History {

    public History() {
    }
}

/** The view a Workspace (camera combo, selection, history, clipboard and markers) belongs to; the workspace only keeps it as its owner. */
public class WorkspaceHost {

    public WorkspaceHost() {
    }
}

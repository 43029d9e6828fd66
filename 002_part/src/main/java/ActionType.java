/** Actions shown as icon buttons and tabs; Bitmap names the icon resource of each (see ButtonFactory). */
public enum ActionType {
    ClearDead("cleardead.png"),
    FileOpen("fileopen.png"),
    Snapshot("snapshot.png"),
    Refresh("refresh.png"),
    FileNew("filenew.png"),
    Profile("profile.png"),
    Diagram("diagram.png"),
    Sequence("sequence.png"),
    PickControl("pickcontrol.png");

    public final String Bitmap;

    ActionType(String bitmap) {
        this.Bitmap = bitmap;
    }
}

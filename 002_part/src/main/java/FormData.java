/** What a NameInputPanel fills in: the path of the new item and the state it is made in. */
public class FormData {

    public ProjectState state = ProjectState.Normal;
    public String targetPath = "";
}

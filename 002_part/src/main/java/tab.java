/** The pick-control page of the LwrsWidget's side tabs: a column of controls. */
public class tab extends BoxPanel {

    public tab() {
        super(Orientation.Vertical, 3, null);
    }
}

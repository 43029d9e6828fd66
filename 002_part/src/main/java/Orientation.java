/** Layout axis of a BoxPanel. */
public enum Orientation {
    Horizontal, Vertical
}

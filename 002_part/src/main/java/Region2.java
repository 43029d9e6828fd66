/** Where a value range applies relative to the active selection. */
public enum Region2 {
    NotUsed, Inside, Outside;
}

/** Kind of document a ConfigDialog edits. */
public enum DialogType {
    Picks
}

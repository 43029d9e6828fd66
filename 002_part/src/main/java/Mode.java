/** The scope a processing sequence (ActionCatalog) is used in: Interactive, data shown as it is processed. */
public enum Mode {
    Interactive
}

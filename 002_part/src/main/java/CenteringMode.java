/** How computed corrections are centred: left as computed, shifted to a zero mean, or tied to another column's mean. */
public enum CenteringMode {
    None, ZeroMean, TieToAnother
}

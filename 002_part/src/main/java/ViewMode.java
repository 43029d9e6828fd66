/** How DiffPanel shows its two sections: one at a time in the same place (Toggle) or next to each other (SideBySide). */
public enum ViewMode {
    Toggle, SideBySide
}

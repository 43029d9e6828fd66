/** The kinds of entry a project layer (FolderNode) holds: its velocity and the elevation of its base. */
public enum EntryInfo {
    Velocity, Elevation
}

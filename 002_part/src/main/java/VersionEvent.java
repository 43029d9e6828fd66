/** What changed in a repository its VersionObservers are told of: VersionAdded, an item was added. */
public enum VersionEvent {
    VersionAdded
}

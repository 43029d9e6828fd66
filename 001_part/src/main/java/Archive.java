/**
 * The owner of VersionedRecords (a file of them).
 */
public class Archive {
}

/** The owner a BucketTableModel and its Buckets are made for (their callers use no member of it). */
public interface BucketOwner {
}

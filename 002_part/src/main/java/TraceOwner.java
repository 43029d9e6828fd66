/** The owner a SampleTrace keeps a reference to (SampleTrace's callers use no member of it). */
public class TraceOwner {
}

/**
 * Declares five int-indexed operations on Painter and Bounds arguments, with the behavior supplied
 * by each implementation.
 */
public interface NodeLinker
{
    void apply(final Painter p0, final int p1);
    
    int countAt(final int p0);
    
    void attach(final Bounds p0, final int p1);
    
    boolean isAvailable(final int p0);
    
    void connect(final Bounds p0, final Bounds p1, final int p2);
}

/** Base of the frequency filters: the filter's response (gain) at a frequency in Hz; dirty marks changed settings until a user of the filter rebuilt from them. */
public abstract class Filter {

    // obfuscator loop switch that KernelSmoother reads; it stays 0
    public static int guardCounter = 0;

    protected boolean dirty = true;

    // gain of the filter at the frequency (Hz)
    public abstract float response(float frequency);

    // true when the settings changed since clearModified()
    public boolean isModified() {
        return dirty;
    }

    public void clearModified() {
        dirty = false;
    }
}

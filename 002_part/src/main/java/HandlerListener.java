/** What a Handler reports to (Handler.setListener); its callers use no member of it. */
public interface HandlerListener {
}

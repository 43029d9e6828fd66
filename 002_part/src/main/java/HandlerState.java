/** A Handler's state (Handler.getState, Handler.resolve); its callers use no member of it. */
public interface HandlerState {
}

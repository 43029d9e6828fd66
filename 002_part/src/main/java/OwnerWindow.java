/** The owner an OptionsPanel3 keeps a reference to (OptionsPanel3's callers use no member of it). */
public class OwnerWindow {
}

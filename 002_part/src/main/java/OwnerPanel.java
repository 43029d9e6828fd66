/** The owner an OptionsPanel keeps a reference to (OptionsPanel's callers use no member of it). */
public class OwnerPanel {
}

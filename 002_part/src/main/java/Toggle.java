/** The state a modifier key (shift, ctrl, alt) must have for a key binding (KeyLabel). */
public enum Toggle {
    Off, On
}

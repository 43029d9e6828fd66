/** The flag a FlagLabel shows: none, or a red, green, yellow or blue flag icon. */
public enum FlagColor {
    None, RedFlag, GreenFlag, YellowFlag, BlueFlag
}

/** The owner an OptionsPanel2 keeps a reference to (OptionsPanel2's callers use no member of it). */
public class TwoDStackedDatabaseWidget {
}

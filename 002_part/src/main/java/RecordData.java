/** The data a Record3 holds (Record3's callers use no member of it). */
public class RecordData {
}
